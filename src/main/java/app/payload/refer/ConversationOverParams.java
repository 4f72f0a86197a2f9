/*
 * Builds a two-field payload from a Nickname: its uid under msuid and its name as a string under
 * over.
 */
package app.payload.refer;

import app.chat.nickname.Nickname;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class ConversationOverParams
{
    public static Config toPayload(final Nickname nickname) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.put("msuid", nickname.getUid());
        builder.putString("over", nickname.getName());
        return builder.build();
    }
}
