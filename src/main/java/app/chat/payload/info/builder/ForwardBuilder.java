/*
 * Takes the RevokeEvent payload from MessageTypedBuilder, which holds the base keys plus tp. It
 * then adds referid and mstuid, both set from the event's getTimestamp.
 */
package app.chat.payload.info.builder;

import app.model.message.media.removal.RevokeEvent;
import app.settings3.Config;
import app.settings.ConfigBuilder;

public final class ForwardBuilder extends MessageTypedBuilder {

    @Override
    public Config buildPayload(RevokeEvent event) {
        Config basePayload = super.buildPayload(event);
        long timestamp = event.getTimestamp();
        long targetTimestamp = event.getTimestamp();
        // Building on a copy of basePayload keeps the inherited keys in the result.
        ConfigBuilder builder = new ConfigBuilder(basePayload);
        builder.putLong("referid", timestamp);
        builder.putLong("mstuid", targetTimestamp);
        return builder.build();
    }
}
