/*
 * On a successful response, stores the entry's verified value through setAllowed for the entry's
 * id; failures change nothing.
 */
package app.cache.sync.update;

import app.response.model.FeatureHolder;
import app.sync.ChatGroupManager;
import app.user.option.VerifiedEntry;

public final class TopUpdateHandler {
    public static void handleTopUpdate(FeatureHolder holder) {
        if (holder.getSource()) {
            VerifiedEntry entry = holder.getFeatures();
            ChatGroupManager.getInstance().setAllowed(entry.getId(), entry.getVerified());
        }
    }
}
