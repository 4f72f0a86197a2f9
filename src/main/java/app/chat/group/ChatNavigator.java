package app.chat.group;

import app.chat.type.ChatType;
import app.state.SessionState;

/**
 * Keeps SessionState's open chat in step with the chat screens of one chat type: entering a chat
 * records it as the open one, leaving or closing it forgets it.
 */
final class ChatNavigator {

    private final ChatType type;

    ChatNavigator(ChatType type) {
        this.type = type;
    }

    void enterGroup(long chatId) {
        SessionState.setOpenChat(chatId, type);
    }

    void leaveChatRoom(long chatId) {
        forget(chatId);
    }

    void closeChatRoom(long chatId) {
        forget(chatId);
    }

    /**
     * Only the chat that is open is forgotten; another chat opened meanwhile stays open.
     */
    private void forget(long chatId) {
        if (SessionState.getSyncTime() == chatId && SessionState.getConnectionState() == type) {
            SessionState.reset();
        }
    }
}
