/*
 * Paged chat-history result. It holds four ImmutableList item collections, paging numbers (start,
 * end, offset, limit, cursor, total) and two nullable Long markers, and passes timestamp, name and
 * size to NamedEntry. Because the lists arrive as ImmutableList, they cannot be changed through
 * the List views some getters return. The nullable Longs are exposed as Optional.
 */
package app.chat.timestamp;

import app.media.named.NamedEntry;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class ChatHistory extends NamedEntry {

    private final ImmutableList<TimestampFirst> firstItems;
    private final ImmutableList<TimestampMark> extras;
    private final ImmutableList<TimestampSecond> items;
    private final ImmutableList<TimestampPeriod> infos;

    private final Long lastId;
    private final Long lastUpdate;
    private final long offset;
    private final long limit;
    private final long cursor;
    private final long start;
    private final long end;
    private final long total;

    /**
     * Parameter order differs from field order: items comes before extras. size is not stored
     * here; it goes to NamedEntry with timestamp and name.
     */
    public ChatHistory(
            final long timestamp,
            final String name,
            final ImmutableList<TimestampFirst> firstItems,
            final ImmutableList<TimestampSecond> items,
            final ImmutableList<TimestampMark> extras,
            final ImmutableList<TimestampPeriod> infos,
            final long size,
            final long start,
            final long end,
            final long offset,
            final long limit,
            final long total,
            final long cursor,
            final Long lastId,
            final Long lastUpdate
    ) {
        super(timestamp, name, size);
        this.start = start;
        this.end = end;
        this.offset = offset;
        this.limit = limit;
        this.total = total;
        this.cursor = cursor;
        this.lastId = lastId;
        this.firstItems = firstItems;
        this.items = items;
        this.extras = extras;
        this.infos = infos;
        this.lastUpdate = lastUpdate;
    }

    public long getStart() {
        return start;
    }

    public Optional<Long> getLastUpdate() {
        return Optional.fromNullable(lastId);
    }

    public Optional<Long> getLastIdOrNull() {
        return Optional.fromNullable(lastUpdate);
    }

    /**
     * The declared type is List, but the object is the ImmutableList passed in, so calls that try
     * to mutate it throw UnsupportedOperationException.
     */
    public List<TimestampPeriod> getInfos() {
        return infos;
    }

    public ImmutableList<TimestampFirst> getFirstItems() {
        return firstItems;
    }

    public List<TimestampMark> getExtras() {
        return extras;
    }

    public long getTotal() {
        return total;
    }

    public long getOffset() {
        return offset;
    }

    public ImmutableList<TimestampSecond> getItems() {
        return items;
    }

    public long getLimit() {
        return limit;
    }

    public long getCursor() {
        return cursor;
    }

    public long getEnd() {
        return end;
    }
}
