/*
 * Reduces a MediaMessage to three keys: msuid from getTimestamp, rmtp from the media's integer
 * value, and msrid from the size.
 */
package app.chat.payload.info;

import app.model.message.media.MediaMessage;
import app.settings3.Config;
import app.settings.ConfigBuilder;

public final class ReferPayload {
    public static Config buildReferPayload(MediaMessage message) {
        long userId = message.getTimestamp();
        int mediaValue = message.getMedia().getValue();
        long size = message.getSize();
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("msuid", userId);
        builder.putInt("rmtp", mediaValue);
        builder.putLong("msrid", size);
        return builder.build();
    }
}
