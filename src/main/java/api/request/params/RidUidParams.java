/*
 * Reads rid and uid from the source and stores both as longs under keys of the same names, then
 * returns the built Config.
 */
package api.request.params;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.user.option.RidUidSource;

public final class RidUidParams {
    public static Config buildRidUidParams(RidUidSource ridUidSource) {
        ConfigBuilder params = new ConfigBuilder();
        params.putLong("rid", ridUidSource.getRid());
        params.putLong("uid", ridUidSource.getUid());
        return params.build();
    }
}
