/*
 * Copies the source's rid and id as longs and its et as an int into a new ConfigBuilder, then
 * returns the built Config.
 */
package api.request.params;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.user.option.RidIdEtSource;

public final class RidIdEtParams {
    public static Config buildRidIdEtParams(RidIdEtSource ridIdEtSource) {
        ConfigBuilder params = new ConfigBuilder();
        params.putLong("rid", ridIdEtSource.getRid());
        params.putLong("id", ridIdEtSource.getId());
        params.putInt("et", ridIdEtSource.getEt());
        return params.build();
    }
}
