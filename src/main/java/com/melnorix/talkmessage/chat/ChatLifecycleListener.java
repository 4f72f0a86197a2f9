package com.melnorix.talkmessage.chat;

/**
 * A screen that follows the chat it belongs to: ChatListenerManager calls onChatDataChanged when the chat's
 * data changed under it (records cleared) and onChatGone when the chat is gone (group dismissed,
 * left or handed over).
 */
public interface ChatLifecycleListener {

    void onChatDataChanged();

    void onChatGone();

    void onStateChanged(int state, boolean first, boolean second);

    void onIdle();
}
