/*
 * Describes a PrivateEventAdd as a group-chat payload. rmtp is fixed to ChatType.GROUP_CHAT rather
 * than read from the event, tp holds the target code, and the sequence goes under msrid, the key
 * used for non-private chats.
 */
package app.chat.payload.media;

import app.chat.type.ChatType;
import app.model.message.media.event.personal.PrivateEventAdd;
import app.settings3.Config;
import app.settings.ConfigBuilder;

public final class GroupMediaPayload {

    public static Config buildGroupMediaPayload(PrivateEventAdd event) {
        long userId = event.getTimestamp();
        int chatTypeValue = ChatType.GROUP_CHAT.getValue();
        int targetValue = event.getTarget().getValue();
        long sequence = event.getSequence();
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("msuid", userId);
        builder.putInt("rmtp", chatTypeValue);
        builder.putInt("tp", targetValue);
        builder.putLong("msrid", sequence);
        return builder.build();
    }
}
