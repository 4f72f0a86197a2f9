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
    /**
     * Asks for one specified conversation under "rmsg". The deadline is keyed "rid" and the order
     * is new to old.
     */
    @Override
    protected Config buildData(final ExpiringMessage expiringMessage) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.put("rid", expiringMessage.getDeadline());
        builder.putInt("tp", SortOrder.NEW_2_OLD.getValue());
        // When the extension is absent, orNull passes null to putLong instead of leaving "cs" out,
        // as PrivateSyncPayload does.
        builder.putLongOrNull("cs", expiringMessage.getExtension().orNull());
        final Config build = builder.build();
        final ConfigArray array = ConfigRegistry.createArray();
        array.put(build);
        final ConfigBuilder builder2 = new ConfigBuilder();
        builder2.putArray("cvs", array);
        builder2.putInt("cvstp", ConversationScope.SPECIFIED_CONVERSATIONS.getValue());
        final Config build2 = builder2.build();
        final ConfigBuilder builder3 = new ConfigBuilder();
        builder3.putConfig("rmsg", build2);
        builder3.putArray("avrs", ConfigRegistry.createArray());
        return builder3.build();
    }
}
