package com.melnorix.talkmessage.chat;

/**
 * A screen that follows the chat it belongs to: ChatListenerManager calls onResume2 when the chat's
 * data changed under it (records cleared) and onPause2 when the chat is gone (group dismissed,
 * left or handed over).
 */
public interface ChatLifecycleListener {

    void onResume2();

    void onPause2();

    void onStateChanged(int state, boolean first, boolean second);

    void onIdle();
}
