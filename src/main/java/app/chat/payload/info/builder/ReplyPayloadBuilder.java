/*
 * Builds the payload for a SupervisorRemovalEvent: the base removal keys, the removal type code
 * under tp, and getTimestamp written under both msrid and referid.
 */
package app.chat.payload.info.builder;

import app.model.message.media.removal.SupervisorRemovalEvent;
import app.settings3.Config;
import app.settings.ConfigBuilder;

public final class ReplyPayloadBuilder extends BasePayloadBuilder {
    public Config buildReplyPayload(SupervisorRemovalEvent event) {
        Config basePayload = super.buildBasePayload(event);
        int removalTypeValue = event.getRemovalType().getValue();
        long timestamp = event.getTimestamp();
        ConfigBuilder builder = new ConfigBuilder(basePayload);
        builder.putInt("tp", removalTypeValue);
        // Both keys get the same timestamp value.
        builder.putLong("msrid", timestamp);
        builder.putLong("referid", timestamp);
        return builder.build();
    }
}
