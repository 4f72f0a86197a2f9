/*
 * Serializes a StartGroupAudioChatEvent to a config with only its call type value under "tp";
 * EventDecoder rebuilds StartAudioChatInGroup from that alone.
 */
package app.call.event.serial;

import app.call.event.StartGroupAudioChatEvent;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class StartGroupConverter extends EventConverter<StartGroupAudioChatEvent> {
    @Override
    public Config convert(StartGroupAudioChatEvent event) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", event.getCallType().getValue());
        return builder.build();
    }
}
