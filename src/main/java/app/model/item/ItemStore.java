package app.model.item;

import com.google.common.collect.ImmutableList;

/**
 * Item operations keyed by a long id; listIdsByKey returns an immutable list of ids.
 */
public interface ItemStore {
    void assignItem(long j, String str, long j2);

    void archiveItem(long j);

    void clearItem(long j);

    int countItems(long j);

    void removeItem(long j);

    void deleteItem(long j);

    void insertItem(long j, String str, long j2, long j3, int i);

    boolean hasItem(long j);

    int getStatus3(long j);

    boolean isLocked(long j);

    ImmutableList<Long> listIdsByKey(long j, String str);
}
