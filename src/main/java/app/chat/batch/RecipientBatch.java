/*
 * Holds the batch id and recipient item set shared by the batch subclasses; both are fixed at
 * construction and the set reference is kept as passed.
 */
package app.chat.batch;

import app.sync3.VersionedItem;

import java.util.Set;

abstract class RecipientBatch {
    private final long batchId;
    private final Set<VersionedItem> recipients;

    RecipientBatch(long versionNumber, Set<VersionedItem> set) {
        this.batchId = versionNumber;
        this.recipients = set;
    }

    final Set<VersionedItem> getRecipients() {
        return this.recipients;
    }

    public final long getBatchId() {
        return this.batchId;
    }
}
