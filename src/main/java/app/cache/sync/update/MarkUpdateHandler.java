package app.cache.sync.update;

import app.response.model.GroupHolder;
import app.sync.ChatGroupManager;
import app.user.option.BannedEntry;

public final class MarkUpdateHandler {
    /**
     * On success the banned value is stored through setSearchable. Failures are ignored.
     */
    public void handleMarkUpdate(GroupHolder holder) {
        if (holder.getSource()) {
            BannedEntry bannedEntry = holder.getGroup();
            ChatGroupManager.getInstance().setSearchable(bannedEntry.getId(), bannedEntry.getBanned());
        }
    }
}
