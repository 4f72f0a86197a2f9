/*
 * Converts between an EndGroupAudioChatEvent and config. The group call id is read from and
 * written to the "dur" key, and convert also writes the call type under "tp".
 */
package app.call.event.serial;

import app.call.event.EndGroupAudioChatEvent;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigException;
import app.settings3.Settings;

final class EndGroupConverter extends EventConverter<EndGroupAudioChatEvent> {
    public EndGroupAudioChatEvent parseDuration(String confJson) throws ConfigException {
        // Uses the loadConfig inherited from ConfigLoader; a ConfigException from it or from
        // reading "dur" reaches EventDecoder.decodeGroupEnd.
        Config conf = loadConfig(confJson);
        long groupCallId = Settings.getLong(conf, "dur");

        return new EndGroupAudioChatEvent(groupCallId);
    }

    @Override
    public Config convert(EndGroupAudioChatEvent event) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", event.getCallType().getValue());
        builder.putLong("dur", event.getGroupCallId());
        return builder.build();
    }
}
