/*
 * Adds tp, the removal type code, to the base removal payload for a SelfRemovalEvent. Being
 * abstract, it is used through subclasses, which override buildPayload as public and add their own
 * keys.
 */
package app.chat.payload.info.builder;

import app.model.message.media.removal.SelfRemovalEvent;
import app.settings3.Config;
import app.settings.ConfigBuilder;

public abstract class TypedReplyBuilder extends BasePayloadBuilder {
    protected Config buildPayload(SelfRemovalEvent event) {
        Config basePayload = super.buildBasePayload(event);
        int removalTypeValue = event.getRemovalType().getValue();
        ConfigBuilder builder = new ConfigBuilder(basePayload);
        builder.putInt("tp", removalTypeValue);
        return builder.build();
    }
}
