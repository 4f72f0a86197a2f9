package app.chat.dispatch;

import app.facade.ChatManager2;
import app.feed.stats.PageProgress;
import app.chat.type.SyncType;

public final class SyncMessageDispatcher {
    private void handleSyncPrivateChat(PageProgress pageProgress) {
        long l2 = pageProgress.getRoomId();
        long l3 = pageProgress.getSequence();
        int n2 = pageProgress.getPage();
        int n3 = pageProgress.getPageSize();
        // Forwards the room id, sequence, page, page size and raw sync type unchanged.
        ChatManager2.getInstance().updateChatCounters(l2, l3, n2, n3, pageProgress.getSyncType());
    }

    private void handleSyncPrivateChatList(PageProgress pageProgress) {
        // Passes the progress page and a fixed third argument of 1.
        ChatManager2.getInstance().syncChatMembers(pageProgress.getSyncType(), pageProgress.getPage(), 1);
    }

    public void dispatch(PageProgress pageProgress) {
        // Only the two private-chat sync types are handled. Any other value is ignored.
        SyncType syncType = SyncType.from(pageProgress.getSyncType());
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
