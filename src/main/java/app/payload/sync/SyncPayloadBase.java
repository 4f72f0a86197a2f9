/*
 * Defines the shared sync envelope: toPayload writes the message timestamp as msuid and nests
 * whatever a subclass's buildData returns under data.
 */
package app.payload.sync;

import app.model.message.media.ExpiringMessage;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigLoader;

abstract class SyncPayloadBase extends ConfigLoader
{
    /**
     * Each subclass returns the data section for one ExpiringMessage.
     */
    protected abstract Config buildData(final ExpiringMessage expiringMessage);
    
    public Config toPayload(final ExpiringMessage expiringMessage) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.put("msuid", expiringMessage.getTimestamp());
        builder.putConfig("data", this.buildData(expiringMessage));
        return builder.build();
    }
}
