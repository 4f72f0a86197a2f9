/*
 * Contract for storing items per chat id, covering writes, removal, state queries and keyword
 * lookup of ids; ItemFinder and AccountService both build on it.
 */
package app.model.item;

import com.google.common.collect.ImmutableList;

public interface ItemStore {
    void assignItem(long chatId, String str, long j2);

    void archiveItem(long chatId);

    void clearItem(long chatId);

    int countItems(long chatId);

    void removeItem(long chatId);

    void deleteItem(long chatId);

    void insertItem(long chatId, String str, long j2, long j3, int i);

    boolean hasItem(long chatId);

    int getStatus3(long chatId);

    boolean isLocked(long chatId);

    ImmutableList<Long> listIdsByKey(long chatId, String keyword);
}
