/*
 * Supplies the four keys that each removal builder in this package starts from: msuid from
 * getTimestamp, mscs from the sequence, uuid from the conversation id, and rmtp from the event
 * type's integer value. Subclasses copy this Config and add keys to it.
 */
package app.chat.payload.info.builder;

import app.model.message.media.removal.RemovalEventBase;
import app.settings3.Config;
import app.settings.ConfigBuilder;

abstract class BasePayloadBuilder {

    Config buildBasePayload(RemovalEventBase base) {
        long userId = base.getTimestamp();
        long sequence = base.getSequence();
        String threadIdValue = base.getConversationId();
        int value = base.getType().getValue();

        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("msuid", userId);
        builder.putLong("mscs", sequence);
        builder.putString("uuid", threadIdValue);
        builder.putInt("rmtp", value);

        return builder.build();
    }
}
