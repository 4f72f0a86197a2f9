/*
 * Serializes an AudioChatRejectedEvent into a config containing only its call type value under
 * "tp"; ConverterRegistry registers it for that class.
 */
package app.call.event.serial;

import app.call.event.AudioChatRejectedEvent;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

final class NoResponseConverter extends EventConverter<AudioChatRejectedEvent> {
    @Override
    public Config convert(AudioChatRejectedEvent event) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", event.getCallType().getValue());
        return builder.build();
    }
}
