/*
 * Builds a Config holding the source's rid and uid as longs under keys of the same names, then
 * returns the built result.
 */
package api.request.params.dynamic;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.session.record.DynamicRidUidSource;

public final class DynamicRidUidParams {
    public static Config buildDynamicRidUidParams(DynamicRidUidSource dynamicRidUidSource) {
        ConfigBuilder params = new ConfigBuilder();
        params.putLong("rid", dynamicRidUidSource.getRid());
        params.putLong("uid", dynamicRidUidSource.getUid());
        return params.build();
    }
}
