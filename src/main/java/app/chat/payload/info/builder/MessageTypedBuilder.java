/*
 * Adds the event's removal type code under tp to the base removal payload for a RevokeEvent.
 * Subclasses call this first and then add their own keys.
 */
package app.chat.payload.info.builder;

import app.model.message.media.removal.RevokeEvent;
import app.settings3.Config;
import app.settings.ConfigBuilder;

public abstract class MessageTypedBuilder extends BasePayloadBuilder {
    protected Config buildPayload(RevokeEvent event) {
        Config basePayload = super.buildBasePayload(event);
        int removalTypeValue = event.getRemovalType().getValue();
        ConfigBuilder builder = new ConfigBuilder(basePayload);
        builder.putInt("tp", removalTypeValue);
        return builder.build();
    }
}
