package api.request.params.dynamic;

import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.session.record.DynamicRidUidSource;

public final class DynamicRidUidSimpleParams {
    /**
     * Sends the same two keys as DynamicRidUidParams, read from the same source.
     */
    public static Config buildDynamicRidUidSimpleParams(
            DynamicRidUidSource dynamicRidUidSimpleSource
    ) {
        ConfigBuilder params = new ConfigBuilder();
        params.putLong("rid", dynamicRidUidSimpleSource.getRid());
        params.putLong("uid", dynamicRidUidSimpleSource.getUid());
        return params.build();
    }
}
