/*
 * Serializes an AudioChatCanceledEvent to a config holding only its call type value under "tp"; no
 * other event fields are written.
 */
package app.call.event.serial;

import app.call.event.AudioChatCanceledEvent;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

public final class TypeOnlyConverter extends EventConverter<AudioChatCanceledEvent> {
    @Override
    public Config convert(AudioChatCanceledEvent event) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", event.getCallType().getValue());
        return builder.build();
    }
}
