/*
 * Singleton entry point for the conversation list and for opening and closing sessions. Opening
 * and closing first record the session in ChatSettingsManager, with closing also storing the
 * current server time, and then switch on chat type: group sessions go to GroupChatManager and
 * private ones to PrivateChatManager. Any other type gets only the settings call. List reads come
 * from ConversationListStore or from a newly built ConversationListProvider.
 */
package app.facade;

import app.chat.group.GroupChatManager;
import app.chat.group.PrivateChatManager;
import app.chat.list.ConversationListStore;
import app.chat.list2.ConversationListProvider;
import app.chat.model.conversation.Conversation;
import app.chat.model.conversation.PrivateConversation;
import app.chat.type.ChatType;
import app.sync.ChatSettingsManager;
import app.util2.UrlUtils;
import com.google.common.collect.ImmutableList;
import java.util.List;

/**
 * 会话管理的对外入口
 * */
public final class ChatSessionManager {

    private static class Holder {
        private static final ChatSessionManager INSTANCE = new ChatSessionManager();
    }

    public static ChatSessionManager getInstance() {
        return Holder.INSTANCE;
    }

    private ChatSessionManager() {}

    private ConversationListStore getCacheStore() {
        return ConversationListStore.getInstance();
    }

    /**
     * Returns the group manager; getGroupStore below returns the private-chat manager.
     */
    private GroupChatManager getSyncStore() {
        return GroupChatManager.getInstance();
    }

    private PrivateChatManager getGroupStore() {
        return PrivateChatManager.getInstance();
    }

    private ChatSettingsManager getSessionStore() {
        return ChatSettingsManager.getInstance();
    }


    public ImmutableList<PrivateConversation> listCachedItems() {
        return getCacheStore().getConversations();
    }

    public List<Conversation> listPendingItems() {
      // A new provider is built on every call, so no provider state carries over between calls.
      return   new ConversationListProvider()
              .getSortedChats();
    }

    /**
     * 标记session open
     * @param chatType   chat类型：群聊或私聊
     * @param uid         session的id
     */
    public void markOpened(ChatType chatType, long uid) {
        getSessionStore().setFlag(chatType, uid);
        switch (chatType) {
            case GROUP_CHAT:
                getSyncStore().deleteGroupMessages(uid);
                break;
            case PRIVATE_CHAT:
                getGroupStore().postUserEvent(uid);
                break;
        }

    }

    /**
     * 标记session close
     * @param chatType  chat类型：群聊或私聊
     * @param uid        session的id
     */
    public void markClosed(ChatType chatType, long uid) {
        // The server time is read at the moment of closing and stored with the flag before the
        // per-type cleanup runs.
        getSessionStore().setFlagPair(chatType, uid, UrlUtils.currentServerTime());
        switch (chatType) {
            case GROUP_CHAT:
                getSyncStore().clearGroupHistory(uid);
                break;
            case PRIVATE_CHAT:
                getGroupStore().deleteConversation(uid);
                break;
        }
    }

    public void clearHistory() {
         // Clears through ConversationListStore, the same store that listCachedItems reads from.
         getCacheStore().clearAll();
    }
}
