/*
 * Maps a PageRecord onto device-target keys. The title goes to "devuuid", the page count to
 * "platform" and the offset to "targetPlatform". updatedAt goes to the long "targetUserId" and
 * createdAt to the long "userId".
 */
package app.codec.device;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.page.PageRecord;

public final class DeviceTargetInfoCodec {
    public static Config toJson(PageRecord deviceTargetInfo) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("devuuid", deviceTargetInfo.getTitle());
        builder.putInt("platform", deviceTargetInfo.getPageCount());
        builder.putInt("targetPlatform", deviceTargetInfo.getOffset());
        builder.putLong("targetUserId", deviceTargetInfo.getUpdatedAt());
        builder.putLong("userId", deviceTargetInfo.getCreatedAt());
        return builder.build();
    }
}
