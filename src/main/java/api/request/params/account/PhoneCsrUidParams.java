/*
 * Builds a Config with the page number pn as an int, plus csr and uid as nullable longs; absent
 * optionals become null for putNullableLong to handle.
 */
package api.request.params.account;

import app.session.model.PhoneCsrUidSource;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class PhoneCsrUidParams {
    public static Config buildPhoneCsrUidParams(PhoneCsrUidSource phoneCsrUidSource) {
        ConfigBuilder params = new ConfigBuilder();
        int pn = phoneCsrUidSource.getPn();
        params.putInt("pn", pn);
        params.putNullableLong("csr", phoneCsrUidSource.getCsr().orNull());
        params.putNullableLong("uid", phoneCsrUidSource.getUid().orNull());
        return params.build();
    }
}
