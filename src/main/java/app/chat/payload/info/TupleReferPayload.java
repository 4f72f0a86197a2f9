/*
 * Turns a StickerMessage into the same five keys that ChatReferPayload writes: msuid, mstuid,
 * mscs, rmtp and referid.
 */
package app.chat.payload.info;

import app.model.message.media.StickerMessage;
import app.settings3.Config;
import app.settings.ConfigBuilder;

public final class TupleReferPayload {
    public static Config buildTupleReferPayload(StickerMessage message) {
        long userId = message.getTimestamp();
        // msuid and mstuid are both filled from getTimestamp, so the two keys carry the same
        // value.
        long targetUserId = message.getTimestamp();
        long sticker = message.getSticker();
        int heightValue = message.getHeight().getValue();
        long width = message.getWidth();
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("msuid", userId);
        builder.putLong("mstuid", targetUserId);
        builder.putLong("mscs", sticker);
        builder.putInt("rmtp", heightValue);
        builder.putLong("referid", width);
        return builder.build();
    }
}
