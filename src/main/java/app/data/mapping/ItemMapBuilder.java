package app.data.mapping;

import app.chat.event3.MemberEvent;
import app.feed.model.FeedEntry;
import app.geo.CountdownInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sender id to the sender's conversation key (profile) over the items of every entry; a later item
 * overwrites an earlier one of the same sender.
 */
public final class ItemMapBuilder {

    public static Map<Long, CountdownInfo> buildItemMap(List<? extends FeedEntry> entries) {
        Map<Long, CountdownInfo> result = new HashMap<>();
        for (FeedEntry entry : entries) {
            for (MemberEvent item : entry.getItems()) {
                MemberEvent.InitiatorRef sender = item.getInitiator();
                result.put(sender.getEntityId(), sender.getProfile());
            }
        }
        return result;
    }
}
