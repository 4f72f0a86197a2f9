/*
 * Finds the largest long value in a chat history. It collects the history's seven scalar fields
 * and, for each first item and each item, the largest of its start, end, first and last times. It
 * adds the values TimestampExtractor pulls from the extras and the last update when present, then
 * returns the overall maximum. Because offset, limit, total and cursor are in the set as well, the
 * result is the maximum over all of them and not only over the time fields.
 */
package app.sync.timestamp;

import app.chat.timestamp.ChatHistory;
import app.chat.timestamp.TimestampFirst;
import app.chat.timestamp.TimestampSecond;
import app.util.TimestampExtractor;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class TimestampResolver {
    /**
     * For start 5, end 9, first 3 and last 9, the set is {5, 9, 3} and the result is 9. Duplicates
     * collapse, which does not change a maximum.
     */
    private long maxTimestampOfMessage(TimestampFirst firstMessage) {
        return Collections.max(ImmutableSet.of(
                firstMessage.getStartTime(),
                firstMessage.getEndTime(),
                firstMessage.getFirstTime(),
                firstMessage.getLastTime()));
    }

    /**
     * Uses the same four-field maximum as maxTimestampOfMessage, applied to an item of the
     * history's item list.
     */
    private long maxTimestampOfGroup(TimestampSecond group) {
        return Collections.max(ImmutableSet.of(
                group.getStartTime(),
                group.getEndTime(),
                group.getFirstTime(),
                group.getLastTime()));
    }

    /**
     * Collections.max throws NoSuchElementException on an empty set, so callers must pass a
     * non-empty list. latestTimestamp checks this before calling.
     */
    private long maxTimestampOfMessages(ImmutableList<TimestampFirst> messages) {
        ImmutableSet.Builder<Long> builder = new ImmutableSet.Builder<>();
        for (TimestampFirst message : messages) {
            builder.add(maxTimestampOfMessage(message));
        }
        return Collections.max(builder.build());
    }

    /**
     * Has the same precondition as maxTimestampOfMessages: an empty list would leave the set empty
     * and make Collections.max throw.
     */
    private long maxTimestampOfGroups(ImmutableList<TimestampSecond> groups) {
        ImmutableSet.Builder<Long> builder = new ImmutableSet.Builder<>();
        for (TimestampSecond group : groups) {
            builder.add(maxTimestampOfGroup(group));
        }
        return Collections.max(builder.build());
    }

    public long latestTimestamp(ChatHistory chatHistory) {
        Set<Long> timestamps = new HashSet<>();
        timestamps.add(chatHistory.getTimestamp());
        timestamps.add(chatHistory.getStart());
        timestamps.add(chatHistory.getEnd());
        timestamps.add(chatHistory.getOffset());
        timestamps.add(chatHistory.getLimit());
        timestamps.add(chatHistory.getTotal());
        timestamps.add(chatHistory.getCursor());
        // These isEmpty checks keep the two helpers from reaching Collections.max with nothing to
        // compare.
        if (!chatHistory.getFirstItems().isEmpty()) {
            timestamps.add(maxTimestampOfMessages(chatHistory.getFirstItems()));
        }
        if (!chatHistory.getItems().isEmpty()) {
            timestamps.add(maxTimestampOfGroups(chatHistory.getItems()));
        }
        // An empty result from the extractor adds nothing. The set still holds the scalar fields,
        // so the maximum below is still defined.
        timestamps.addAll(TimestampExtractor.extract(chatHistory.getExtras()));
        Optional<Long> lastUpdate = chatHistory.getLastUpdate();
        if (lastUpdate.isPresent()) {
            timestamps.add(lastUpdate.get());
        }
        // The set always has at least one element from the seven scalar adds, so this maximum
        // never fails for lack of values.
        return Collections.max(timestamps);
    }
}
