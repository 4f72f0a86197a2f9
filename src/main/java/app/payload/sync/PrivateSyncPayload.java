/*
 * Supplies SyncPayloadBase's data section for an ExpiringMessage as a pmsg list with one entry
 * scoped to specified conversations, plus an empty avrs array. buildData creates an empty Config,
 * and putSpecifiedPmsg fills it in place.
 */
package app.payload.sync;

import app.file.order.SortOrder;
import app.im.code.ConversationScope;
import app.model.message.media.ExpiringMessage;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigRegistry;

import com.google.common.base.Optional;

public final class PrivateSyncPayload extends SyncPayloadBase
{
    private void putSpecifiedPmsg(final Config config, final ExpiringMessage expiringMessage) {
        final Config configBuilder = ConfigRegistry.createConfig();
        final ConfigArray configArray = ConfigRegistry.createArray();
        final Config configBuilder2 = ConfigRegistry.createConfig();
        // The deadline goes under uid here, where GroupSyncPayload uses rid.
        configBuilder2.put("uid", expiringMessage.getDeadline());
        final Optional<Long> extension = expiringMessage.getExtension();
        // cs is left out entirely when there is no extension.
        if (extension.isPresent()) {
            configBuilder2.put("cs", extension.get());
        }
        // SortOrder and ConversationScope are put as enum constants here, not as getValue() ints
        // as in GroupSyncPayload.
        configBuilder2.put("tp", SortOrder.NEW_2_OLD);
        configArray.put(configBuilder2);
        configBuilder.put("cvs", configArray);
        configBuilder.put("cvstp", ConversationScope.SPECIFIED_CONVERSATIONS);
        config.put("pmsg", configBuilder);
        // avrs is written on the outer config passed in, alongside pmsg.
        config.put("avrs", ConfigRegistry.createArray());
    }
    
    @Override
    protected Config buildData(final ExpiringMessage expiringMessage) {
        final Config configBuilder = ConfigRegistry.createConfig();
        this.putSpecifiedPmsg(configBuilder, expiringMessage);
        return configBuilder;
    }
}
