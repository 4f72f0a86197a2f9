/*
 * Routes page-progress updates by the sync type decoded from their start index. A private-chat
 * sync updates chat counters from the time range, current index, limit and start index. A
 * private-chat-list sync requests member sync. Other types do nothing.
 */
package app.chat.dispatch;

import app.facade.ChatManager;
import app.feed.stats.PageProgress;
import app.chat.type.SyncType;

public final class SyncMessageDispatcher {
    private void handleSyncPrivateChat(PageProgress pageProgress) {
        long l2 = pageProgress.getStartTime();
        long l3 = pageProgress.getEndTime();
        int n2 = pageProgress.getCurrentIndex();
        int n3 = pageProgress.getLimit();
        ChatManager.getInstance().updateChatCounters(l2, l3, n2, n3, pageProgress.getStartIndex());
    }

    private void handleSyncPrivateChatList(PageProgress pageProgress) {
        ChatManager.getInstance().syncChatMembers(pageProgress.getStartIndex(), pageProgress.getCurrentIndex(), 1);
    }

    public void dispatch(PageProgress pageProgress) {
        // The start index both selects the type and is passed on as an argument to each handler.
        SyncType syncType = SyncType.from(pageProgress.getStartIndex());
        switch (syncType) {
            case SYNC_PRIVATE_CHAT: {
                this.handleSyncPrivateChat(pageProgress);
                break;
            }
            case SYNC_PRIVATE_CHAT_LIST: {
                this.handleSyncPrivateChatList(pageProgress);
                break;
            }
        }
    }
}
