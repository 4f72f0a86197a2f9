/*
 * Serializes a StartAudioChatEvent as a config holding only its call type value under "tp";
 * EventDecoder rebuilds StartAudioChat from that type alone.
 */
package app.call.event.serial;

import app.call.event.StartAudioChatEvent;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

final class StartChatConverter extends EventConverter<StartAudioChatEvent> {
    @Override
    public Config convert(StartAudioChatEvent event) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", event.getCallType().getValue());
        return builder.build();
    }
}
