/*
 * Builds the revoke payload with the most keys: the MessageTypedBuilder output, plus the revoked
 * message id under unk and getTimestamp under both referid and msrid.
 */
package app.chat.payload.info.builder;

import app.model.message.media.removal.RevokeEvent;
import app.settings3.Config;
import app.settings.ConfigBuilder;

public final class UnknownTypeBuilder extends MessageTypedBuilder {
    @Override
    public Config buildPayload(RevokeEvent event) {
        Config basePayload = super.buildPayload(event);
        String revokedMessageId = event.getRevokedMessageId();
        long timestamp = event.getTimestamp();
        long referTimestamp = event.getTimestamp();
        // unk, referid and msrid are absent from the inherited Config, so writing them replaces
        // none of the inherited keys.
        ConfigBuilder builder = new ConfigBuilder(basePayload);
        builder.putString("unk", revokedMessageId);
        builder.putLong("referid", timestamp);
        builder.putLong("msrid", referTimestamp);
        return builder.build();
    }
}
