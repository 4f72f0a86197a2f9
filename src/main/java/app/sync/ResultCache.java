/*
 * Static, synchronized cache of transfer records for the current session user. queue merges valid
 * records in memory by snapshot, flush encodes and saves them, loadAll decodes what storage holds,
 * and pushAll saves a list of ids. Every method that touches pendingResults locks on the class.
 */
package app.sync;

import app.data.RecordStore;
import app.locator.ServiceLocator;
import app.log.AsyncLog;
import app.stats.codec.RecordCodec;
import app.transfer.model.TransferRecord;
import com.google.common.base.Strings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ResultCache {

    // 按键合并、等待写入的记录
    private static final Map<TransferRecord.Snapshot, TransferRecord> pendingResults = new HashMap<>();

    public static synchronized void pushAll (List<Long> ids) {
        if (ids != null) {
            getStorage().saveLinks(getCurrentUserId(), ids);
        }
    }

    /**
     * Empty or undecodable stored strings are skipped, with decode errors logged. The result may
     * therefore hold fewer entries than storage, and it is empty when nothing decodes.
     */
    public static synchronized Map<Long, TransferRecord> loadAll () {
        Map<Long, String> data = getStorage().getNames(getCurrentUserId());
        Map<Long, TransferRecord> results = new HashMap<>();
        for (Map.Entry<Long, String> entry : data.entrySet()) {
            String value = entry.getValue();
            if (Strings.isNullOrEmpty(value)) {
                continue;
            }
            try {
                TransferRecord result = RecordCodec.fromString(value);
                results.put(entry.getKey(), result);

            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        }
        return results;
    }

    private static RecordStore getStorage() {
        return RecordStore.getRegistryHandle();
    }

    private static long getCurrentUserId() {
        return ServiceLocator.getSessionStore().getUserId();
    }

    public static synchronized void queue (TransferRecord record) {
        if (record == null) {
            return;
        }
        if (!record.isValid()) {
            return;
        }
        // Records with equal snapshots share one map entry: the first queued record is kept and
        // later ones merge into it.
        TransferRecord.Snapshot snapshot = record.toSnapshot();
        TransferRecord result = pendingResults.get(snapshot);
        if (result != null) {
            result.merge(record);
        } else {
            pendingResults.put(snapshot, record);
        }
    }

    public static synchronized void flush () {
        List<String> cursors = new ArrayList<>();
        for (TransferRecord record : pendingResults.values()) {
            try {
                cursors.add(RecordCodec.toMap(record).toString());
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        }
        // Pending records are cleared only after a save. If every record fails to encode, nothing
        // is saved and all stay queued, but a failed record among successes is dropped by the
        // clear.
        if (!cursors.isEmpty()) {
            getStorage().saveNames(getCurrentUserId(), cursors);
            pendingResults.clear();
        }
    }
}
