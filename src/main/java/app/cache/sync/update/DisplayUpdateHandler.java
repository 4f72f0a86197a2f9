/*
 * On a successful response, stores the entry's reviewed value through setAnonymous for the entry's
 * id; failures change nothing.
 */
package app.cache.sync.update;

import app.response.model.MetadataHolder;
import app.sync.ChatGroupManager;
import app.user.option.ReviewedEntry;

public final class DisplayUpdateHandler {
    public static void handleDisplayUpdate(MetadataHolder holder) {
        if (holder.getSource()) {
            ReviewedEntry entry = holder.getMetadata();
            ChatGroupManager.getInstance().setAnonymous(entry.getId(), entry.getReviewed());
        }
    }

}
