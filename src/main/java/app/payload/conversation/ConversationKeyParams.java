/*
 * Turns a ChatTarget into a payload whose rmtp comes from the target's own chat type, with the
 * timestamp as msuid and the update time as msrid.
 */
package app.payload.conversation;

import app.chat.target2.ChatTarget;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class ConversationKeyParams
{
    public static Config toPayload(final ChatTarget chatTarget) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.put("msuid", chatTarget.getTimestamp());
        builder.putInt("rmtp", chatTarget.getChatType().getValue());
        builder.put("msrid", chatTarget.getUpdateTime());
        return builder.build();
    }
}
