/*
 * Describes a PrivateEventRemove with rmtp fixed to ChatType.PRIVATE_CHAT. To match, the sequence
 * goes under mstuid, the key other builders use for private chats. msuid and tp are filled as in
 * GroupMediaPayload.
 */
package app.chat.payload.media;

import app.chat.type.ChatType;
import app.model.message.media.event.personal.PrivateEventRemove;
import app.settings3.Config;
import app.settings.ConfigBuilder;

public final class PrivateMediaPayload {
    public static Config buildPrivateMediaPayload(PrivateEventRemove event) {
        long userId = event.getTimestamp();
        int chatTypeValue = ChatType.PRIVATE_CHAT.getValue();
        int targetValue = event.getTarget().getValue();
        long sequence = event.getSequence();
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("msuid", userId);
        builder.putInt("rmtp", chatTypeValue);
        builder.putInt("tp", targetValue);
        builder.putLong("mstuid", sequence);
        return builder.build();
    }
}
