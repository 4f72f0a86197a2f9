package api.request.params.dynamic;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.session.record.DynamicRidUidSimpleSource;

public final class DynamicRidUidSimpleParams {
    /**
     * Sends the same two keys as DynamicRidUidParams, read from a DynamicRidUidSimpleSource
     * instead.
     */
    public static Config buildDynamicRidUidSimpleParams(
            DynamicRidUidSimpleSource dynamicRidUidSimpleSource
    ) {
        ConfigBuilder params = new ConfigBuilder();
        params.putLong("rid", dynamicRidUidSimpleSource.getRid());
        params.putLong("uid", dynamicRidUidSimpleSource.getUid());
        return params.build();
    }
}
