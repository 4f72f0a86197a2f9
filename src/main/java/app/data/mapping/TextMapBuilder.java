package app.data.mapping;

import app.chat.event3.MemberEvent;
import app.feed.model.FeedEntry;
import app.util.mapping.MappingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sender id to sender label over the items of every entry; the latest item wins for a repeated
 * sender.
 */
public final class TextMapBuilder {

    public static Map<Long, String> buildTextMap(List<? extends FeedEntry> entries) {
        List<MemberEvent> items = new ArrayList<>();
        for (FeedEntry entry : entries) {
            items.addAll(entry.getItems());
        }
        return MappingUtils.buildSortedMap(items);
    }
}
