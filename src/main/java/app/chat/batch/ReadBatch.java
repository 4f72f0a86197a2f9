/*
 * Wraps a batch id and recipient set, and on execute hands both to the private-chat manager's
 * message-set sync.
 */
package app.chat.batch;

import app.chat.group.PrivateChatManager;
import app.sync3.VersionedItem;

import java.util.Set;

public final class ReadBatch extends RecipientBatch {
    public ReadBatch(long versionNumber, Set<VersionedItem> set) {
        super(versionNumber, set);
    }

    public void execute() {
        PrivateChatManager.getInstance().syncMessageSet(this.getBatchId(), this.getRecipients());
    }
}
