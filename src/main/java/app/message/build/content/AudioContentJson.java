/*
 * Maps an AudioMessage onto the AUDIO_FILE payload. Key and name are always written. Four optional
 * values are unwrapped with orNull and passed to the optional puts for siz, tit, atst and dur.
 */
package app.message.build.content;

import app.message.model.AudioMessage;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

final class AudioContentJson {

    public static Config toPayload(AudioMessage audio) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("url", audio.getKey());
        builder.putString("fn", audio.getName());
        builder.putOptionalLong("siz", audio.getTimestamp().orNull());
        builder.putOptionalString("tit", audio.getFileName().orNull());
        builder.putOptionalString("atst", audio.getUrl().orNull());
        builder.putOptionalInt("dur", audio.getSize().orNull());
        return builder.build();
    }
}
