/*
 * Converts between an AudioChatEndEvent and its config form. parseDuration reads a long under
 * "dur" from JSON text, and convert writes the call type under "tp" and the event's getCallId
 * value under "dur".
 */
package app.call.event.serial;

import app.call.event.AudioChatEndEvent;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;

public final class DurationConverter extends EventConverter<AudioChatEndEvent> {
    /**
     * Any ConfigException from parsing the text or reading "dur" propagates to the caller;
     * EventDecoder.decodeChatEnd declares and passes it on.
     */
    public AudioChatEndEvent parseDuration(String confJson) throws ConfigException {
        Config conf = ConfigRegistry.parse(confJson);
        long duration = Settings.getLong(conf, "dur");

        return new AudioChatEndEvent(duration);
    }

    @Override
    public Config convert(AudioChatEndEvent event) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", event.getCallType().getValue());
        builder.putLong("dur", event.getCallId());
        return builder.build();
    }
}
