/*
 * Same layout as the msrid form of the ChatTarget payload, except the update time is written under
 * mstuid; rmtp again follows the target's chat type.
 */
package app.payload.conversation;

import app.chat.target2.ChatTarget;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class UserConversationParams
{
    public static Config toPayload(final ChatTarget chatTarget) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.put("msuid", chatTarget.getTimestamp());
        builder.putInt("rmtp", chatTarget.getChatType().getValue());
        builder.put("mstuid", chatTarget.getUpdateTime());
        return builder.build();
    }
}
