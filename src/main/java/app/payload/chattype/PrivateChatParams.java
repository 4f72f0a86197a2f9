/*
 * Builds the private-chat form of the read payload: same msuid and rmtp layout, but rmtp is fixed
 * to PRIVATE_CHAT and the read time goes under mstuid.
 */
package app.payload.chattype;

import app.chat.target2.ReadTime;
import app.chat.type.ChatType;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class PrivateChatParams
{
    public static Config toPayload(final ReadTime readTime) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.put("msuid", readTime.getTimestamp());
        builder.putInt("rmtp", ChatType.PRIVATE_CHAT.getValue());
        builder.put("mstuid", readTime.getReadTime());
        return builder.build();
    }
}
