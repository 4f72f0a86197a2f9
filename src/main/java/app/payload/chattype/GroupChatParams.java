/*
 * Builds a group-chat read payload from a ReadTime: the timestamp goes under msuid, the fixed
 * GROUP_CHAT type under rmtp, and the read time under msrid.
 */
package app.payload.chattype;

import app.chat.target2.ReadTime;
import app.chat.type.ChatType;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class GroupChatParams
{
    public static Config toPayload(final ReadTime readTime) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.put("msuid", readTime.getTimestamp());
        builder.putInt("rmtp", ChatType.GROUP_CHAT.getValue());
        builder.put("msrid", readTime.getReadTime());
        return builder.build();
    }
}
