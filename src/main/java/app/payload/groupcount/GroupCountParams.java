/*
 * Builds a group-chat activity payload from an ActiveStatus: rmtp is fixed to GROUP_CHAT, the user
 * id goes under msrid and the active type under tp.
 */
package app.payload.groupcount;

import app.chat.status.ActiveStatus;
import app.chat.type.ChatType;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class GroupCountParams
{
    public static Config toPayload(final ActiveStatus activityInfo) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("rmtp", ChatType.GROUP_CHAT.getValue());
        builder.put("msrid", activityInfo.getUserId());
        builder.put("msuid", activityInfo.getTimestamp());
        builder.putInt("tp", activityInfo.getActiveType().getValue());
        // orNull hands null to putInteger when no last active time is present; otherwise that
        // value becomes cnt.
        builder.putInteger("cnt", activityInfo.getLastActiveTime().orNull());
        return builder.build();
    }
}
