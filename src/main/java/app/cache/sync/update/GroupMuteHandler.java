/*
 * Acts when the response succeeded or carries link code 1022, treating that failure code like
 * success. The flag for the pair is enabled in GroupMemberStore before ChatEventNotifier is told
 * with true; any other failure is ignored.
 */
package app.cache.sync.update;

import app.notify.ChatEventNotifier;
import app.response.model.ManagerHolder;
import app.sync.GroupMemberStore;
import app.user.option.FriendTargetRecord;

/** Enables the flag for a chat pair in the database cache and notifies listeners */
public final class GroupMuteHandler {
    public static void handleGroupMute(ManagerHolder blockListHolder) {
        if (blockListHolder.getSource() || blockListHolder.getLink() == 1022) {
            FriendTargetRecord friendTargetRecord = blockListHolder.getManager();
            GroupMemberStore.getInstance().enableFlag(friendTargetRecord.getRecordId(), friendTargetRecord.getFriendId());
            ChatEventNotifier.getInstance().notifyChange(friendTargetRecord.getRecordId(), friendTargetRecord.getFriendId(), true);
        }
    }
}
