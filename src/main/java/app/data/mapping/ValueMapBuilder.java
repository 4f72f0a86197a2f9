package app.data.mapping;

import app.feed.model.FeedEntry;

import com.google.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversation id to the "ccs" time of each entry that carries one; the sync request sends this
 * value back as "ccs".
 */
public final class ValueMapBuilder {

    public static ImmutableMap<Long, Long> buildValueMap(List<? extends FeedEntry> entries) {
        Map<Long, Long> values = new HashMap<>();
        for (FeedEntry entry : entries) {
            if (entry.getDuration().isPresent()) {
                values.put(entry.getPosition(), entry.getDuration().get());
            }
        }
        return ImmutableMap.copyOf(values);
    }
}
