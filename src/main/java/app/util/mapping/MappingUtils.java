/*
 * Helpers that turn labeled items, member events and versioned items into string lists and
 * id-keyed maps.
 */
package app.util.mapping;

import app.chat.event3.MemberEvent;
import app.sync3.VersionedItem;
import app.user.model.Labeled;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.primitives.Longs;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Mapping helpers.
 */
public final class MappingUtils {

    /**
     * Lists.transform returns a lazy view, so later changes to items show through and getLabel
     * runs on each access.
     */
    public static List<String> toStrings(List<? extends Labeled> items) {
        return Lists.transform(items, Labeled::getLabel);
    }

    /**
     * Sorts the caller's list in place by updatedAt, so the list must be mutable. For a repeated
     * initiator id the latest event wins: with updatedAt 10 and then 20, the mime type from the 20
     * event is kept.
     */
    public static Map<Long, String> buildSortedMap(List<? extends MemberEvent> events) {
        Map<Long, String> result = new HashMap<>();
        sortByKey(events);
        for (MemberEvent event : events) {
            MemberEvent.InitiatorRef initiator = event.getInitiator();
            result.put(initiator.getEntityId(), initiator.getMimeType());
        }
        return result;
    }

    /**
     * A repeated version number keeps the name of the last item iterated.
     */
    public static Map<Long, String> buildMap(java.lang.Iterable<VersionedItem> items) {
        Map<Long, String> result = Maps.newHashMap();
        for (VersionedItem raw : items) {
            VersionedItem id = raw;
            result.put(id.getVersionNumber(), id.getName());
        }
        return result;
    }

    private static void sortByKey(List<? extends MemberEvent> events) {
        // Longs.compare orders the values without the overflow that subtracting two longs could
        // cause.
        Collections.sort(events, (e1, e2) -> Longs.compare(e1.getUpdatedAt(), e2.getUpdatedAt()));
    }
}
