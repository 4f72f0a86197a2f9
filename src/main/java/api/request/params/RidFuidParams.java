/*
 * Builds a request Config holding two longs taken from the header info: its rid under the key rid
 * and its fuid under the key fuid.
 */
package api.request.params;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.user.option.HeaderInfo;

public final class RidFuidParams {
    public static Config buildRidFuidParams(HeaderInfo headerInfo) {
        ConfigBuilder params = new ConfigBuilder();
        params.putLong("rid", headerInfo.getRid());
        params.putLong("fuid", headerInfo.getFuid());
        return params.build();
    }
}
