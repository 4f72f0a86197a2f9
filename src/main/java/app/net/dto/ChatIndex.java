/*
 * Builds an index of transfer records keyed by snapshot. Each record from the input map is keyed
 * by toSnapshot(). The first record with a given snapshot is stored, and each later record with an
 * equal snapshot is merged into it, which mutates the stored record. Which record survives
 * therefore depends on the iteration order of values().
 */
package app.net.dto;

import app.transfer.model.TransferRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class ChatIndex {

    private final Map<TransferRecord.Snapshot, TransferRecord> index;
    private final Set<Long> ids;

    public ChatIndex(Map<Long, TransferRecord> records) {
        this.index = new HashMap<>();

        // This is a view of the input map's keys, not a copy, so later changes to that map show
        // through getIds.
        this.ids = records.keySet();

        for (TransferRecord record : records.values()) {
            TransferRecord.Snapshot key = record.toSnapshot();
            TransferRecord existing = index.get(key);
            if (existing != null) {
                existing.merge(record);
                continue;
            }
            index.put(key, record);
        }
    }

    public Set<Long> getIds() {
        return ids;
    }

    public Map<TransferRecord.Snapshot, TransferRecord> getIndex() {
        return index;
    }
}
