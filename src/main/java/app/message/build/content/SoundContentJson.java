/*
 * Builds the SOUND payload with just the URL and the integer length under duration. Neither value
 * is optional, so both keys are always present.
 */
package app.message.build.content;

import app.message.model.SoundMessage;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

final class SoundContentJson {

    public static Config toPayload(SoundMessage sound) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("url", sound.getUrl());
        builder.putInt("duration", sound.getLength());
        return builder.build();
    }
}
