/*
 * Builds a one-entry Config whose rid key takes the holder's getId() value, so the id is sent
 * under the name rid.
 */
package api.request.params;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.user.option.IdHolder;

public final class RidOnlyParams {
    public static Config buildRidOnlyParams(IdHolder idHolder) {
        ConfigBuilder params = new ConfigBuilder();
        params.putLong("rid", idHolder.getId());
        return params.build();
    }
}
