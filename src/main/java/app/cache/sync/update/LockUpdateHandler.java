/*
 * On success or link code 1023, disables the flag for the rid and fuid pair in GroupMemberStore,
 * then notifies ChatEventNotifier with false; other failures are ignored.
 */
package app.cache.sync.update;

import app.notify.ChatEventNotifier;
import app.response.model.HeaderHolder;
import app.sync.GroupMemberStore;
import app.user.option.HeaderInfo;

public final class LockUpdateHandler {
    public static void handleLockUpdate(HeaderHolder holder) {
        if (holder.getSource() || holder.getLink() == 1023) {
            HeaderInfo info = holder.getHeader();
            GroupMemberStore.getInstance().disableFlag(info.getRid(), info.getFuid());
            ChatEventNotifier.getInstance().notifyChange(info.getRid(), info.getFuid(), false);
        }
    }

}
