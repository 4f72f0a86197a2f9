/*
 * Only successful responses are applied. The group is looked up by the detail's id and a topic
 * updater writes the detail into it. The group is saved only when the updater reports a change.
 */
package app.cache.sync.update;

import app.group.detail.GroupInfo;
import app.response.model.DetailHolder;
import app.sync.ChatGroupManager;
import app.updates.root.UpdaterFactory;

import com.google.common.base.Optional;

/** Applies a group detail response to the cached group chat */
public final class ChatRemovalHandler {
    private ChatGroupManager getChatStore() {
        return ChatGroupManager.getInstance();
    }

    private void applyChatRemoval(DetailHolder detailVersionHolder) {
        Optional<GroupInfo> groupChatEntry = getChatStore().findGroup(detailVersionHolder.getDetail().getId());

        // A group that is not cached is neither created nor saved.
        if (groupChatEntry.isPresent()) {
            GroupInfo entry = groupChatEntry.get();
            if (UpdaterFactory.createTopicUpdater(detailVersionHolder).applyUpdate(entry)) {
                getChatStore().saveGroup(entry);
            }
        }
    }

    public void handleChatRemoval(DetailHolder detailVersionHolder) {
        if (detailVersionHolder.getSource()) {
            applyChatRemoval(detailVersionHolder);
        }
    }

}
