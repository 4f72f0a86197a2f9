/*
 * Turns a PinnedEntry into a two-key Config, with the id under "rid" and the pinned flag under
 * "enmrom".
 */
package api.request.params;

import app.settings3.Config;
import app.config.ConfigBuilder;
import app.user.option.PinnedEntry;

public final class MuteRoomRecordCodec {
    public static Config toJson(PinnedEntry muteRoomRecord) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("rid", muteRoomRecord.getId());
        builder.putFlag("enmrom", muteRoomRecord.getPinned());
        return builder.build();
    }
}
