/*
 * Writes a FileMessage as a five-key Config: the timestamp goes under msuid and mstuid, the
 * duration under mscs, the media code under rmtp and the size under referid.
 */
package app.chat.payload.info;

import app.model.message.media.FileMessage;
import app.settings3.Config;
import app.settings.ConfigBuilder;

public final class ChatReferPayload {
    public static Config buildChatReferPayload(FileMessage fileMessage) {
        long userId = fileMessage.getTimestamp();
        // Both id keys are filled from getTimestamp, so msuid and mstuid hold equal values.
        long targetUserId = fileMessage.getTimestamp();
        long duration = fileMessage.getDuration();
        int mediaValue = fileMessage.getMedia().getValue();
        long size = fileMessage.getSize();
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("msuid", userId);
        builder.putLong("mstuid", targetUserId);
        builder.putLong("mscs", duration);
        builder.putInt("rmtp", mediaValue);
        builder.putLong("referid", size);
        return builder.build();
    }
}
