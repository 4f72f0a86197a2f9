/*
 * On a successful response, stores the entry's trial value through setMuted for the entry's id;
 * failures change nothing.
 */
package app.cache.sync.update;

import app.response.model.ExtraHolder;
import app.sync.ChatGroupManager;
import app.user.option.TrialEntry;

public final class NotifyUpdateHandler {
    public static void handleNotifyUpdate(ExtraHolder holder) {
        if (holder.getSource()) {
            TrialEntry entry = holder.getExtra();
            ChatGroupManager.getInstance().setMuted(entry.getId(), entry.getTrial());
        }
    }

}
