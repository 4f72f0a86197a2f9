/*
 * Builds paged params from a window: pn is its index, and csr, rid and uid come from its start,
 * limit and end optionals, each absent one passed on as null.
 */
package api.request.params.account;

import app.session.model.PhoneCsrRidUidSource;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class PhoneCsrRidUidParams {
    public static Config buildPhoneCsrRidUidParams(PhoneCsrRidUidSource window) {
        ConfigBuilder params = new ConfigBuilder();
        int pn = window.getIndex();
        params.putInt("pn", pn);
        params.putNullableLong("csr", window.getStart().orNull());
        params.putNullableLong("rid", window.getLimit().orNull());
        params.putNullableLong("uid", window.getEnd().orNull());

        return params.build();
    }
}
