/*
 * Takes the SelfRemovalEvent payload from TypedReplyBuilder, which holds the base keys plus tp. It
 * then adds referid and mstuid, both set to getTimestamp.
 */
package app.chat.payload.info.builder;

import app.model.message.media.removal.SelfRemovalEvent;
import app.settings3.Config;
import app.settings.ConfigBuilder;

public final class ExtendedTypedBuilder extends TypedReplyBuilder {

    @Override
    public Config buildPayload(SelfRemovalEvent event) {
        Config basePayload = super.buildPayload(event);
        long timestamp = event.getTimestamp();
        long userId = event.getTimestamp();
        // Seeding the builder with basePayload keeps every inherited key in the result.
        ConfigBuilder builder = new ConfigBuilder(basePayload);
        builder.putLong("referid", timestamp);
        builder.putLong("mstuid", userId);
        return builder.build();
    }
}
