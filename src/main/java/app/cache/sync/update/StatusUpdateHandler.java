/*
 * On success the entry's premium value is written through setHidden for the entry's id, so it
 * becomes the chat's hidden setting; failed responses are ignored.
 */
package app.cache.sync.update;

import app.response.model.CodeHolder;
import app.sync.ChatGroupManager;
import app.user.option.PremiumEntry;

/** Applies a premium flag response to the chat cache */
public final class StatusUpdateHandler {
    public void handleStatusUpdate(CodeHolder premiumFlagResponse) {
        if (premiumFlagResponse.getSource()) {
            PremiumEntry entry = premiumFlagResponse.getCode();
            ChatGroupManager.getInstance().setHidden(entry.getId(), entry.getPremium());
        }
    }

}
