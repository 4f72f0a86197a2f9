/*
 * Supplies SyncPayloadBase's data section for an ExpiringMessage as a single-entry rmsg list
 * scoped to specified conversations, plus an empty avrs array.
 */
package app.payload.sync;

import app.file.order.SortOrder;
import app.im.code.ConversationScope;
import app.model.message.media.ExpiringMessage;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigRegistry;

public final class GroupSyncPayload extends SyncPayloadBase
{
    @Override
    protected Config buildData(final ExpiringMessage expiringMessage) {
        final ConfigBuilder entryBuilder = new ConfigBuilder();
        // The deadline is sent as rid, and the order NEW_2_OLD is sent as its int value.
        entryBuilder.put("rid", expiringMessage.getDeadline());
        entryBuilder.putInt("tp", SortOrder.NEW_2_OLD.getValue());
        // putLongOrNull receives null when no extension is present, so the absent case is still
        // routed through the cs key.
        entryBuilder.putLongOrNull("cs", expiringMessage.getExtension().orNull());
        final Config entry = entryBuilder.build();
        // cvs holds exactly this one entry.
        final ConfigArray array = ConfigRegistry.createArray();
        array.put(entry);
        final ConfigBuilder sectionBuilder = new ConfigBuilder();
        sectionBuilder.putArray("cvs", array);
        sectionBuilder.putInt("cvstp", ConversationScope.SPECIFIED_CONVERSATIONS.getValue());
        final Config section = sectionBuilder.build();
        final ConfigBuilder payloadBuilder = new ConfigBuilder();
        payloadBuilder.putConfig("rmsg", section);
        payloadBuilder.putArray("avrs", ConfigRegistry.createArray());
        return payloadBuilder.build();
    }
}
