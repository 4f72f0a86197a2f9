/*
 * Saves and pages DiagnosticRecord lists in a RecordStore, keying every read and write by the
 * current session's user id. The public methods are static synchronized, so calls on the class run
 * one at a time.
 */
package app.sync;

import app.data.RecordStore;
import app.locator.ServiceLocator;
import app.session2.DiagnosticRecord;

import java.util.List;

public final class ContactStore {
    public static synchronized void saveContacts(List<DiagnosticRecord> list) {
        // A null list is ignored, so nothing is passed to the store.
        if (list != null) {
            getContactRepository().saveRecords(getAccountId(), list);
        }
    }

    public static synchronized List<DiagnosticRecord> loadContacts(int offset, int limit) {
        // The offset and limit go straight to the repository; this method applies no range check.
        return getContactRepository().getRecords(getAccountId(), offset, limit);
    }


    private static RecordStore getContactRepository() {
        return RecordStore.getRegistryHandle();
    }

    private static long getAccountId() {
        return ServiceLocator.getSessionStore().getUserId();
    }

    public static synchronized void saveContact(DiagnosticRecord record) {
        // A null record returns early, the same as a null list in saveContacts.
        if (record == null) {
            return;
        }
        getContactRepository().saveRecord(getAccountId(), record);
    }
}
