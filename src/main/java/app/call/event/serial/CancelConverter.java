/*
 * Serializes a NoResponseEvent into a config that holds only its call type value under "tp";
 * ConverterRegistry uses it for that event class.
 */
package app.call.event.serial;

import app.call.event.NoResponseEvent;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

final class CancelConverter extends EventConverter<NoResponseEvent> {
    @Override
    public Config convert(NoResponseEvent event) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putInt("tp", event.getCallType().getValue());
        return builder.build();
    }
}
