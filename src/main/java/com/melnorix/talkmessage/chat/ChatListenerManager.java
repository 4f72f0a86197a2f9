package com.melnorix.talkmessage.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The screens open on a chat (ChatLifecycleListener), told when the chat changes under them.
 */
public class ChatListenerManager {

    private static class Holder {
        private static final ChatListenerManager INSTANCE = new ChatListenerManager();
    }

    public static ChatListenerManager getInstance() {
        return Holder.INSTANCE;
    }

    private final List<ChatLifecycleListener> listeners = new CopyOnWriteArrayList<>();

    public synchronized void addListener(ChatLifecycleListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ChatLifecycleListener listener) {
        listeners.remove(listener);
    }

    public void dispatchResume() {
        for (ChatLifecycleListener listener : listeners) {
            listener.onChatDataChanged();
        }
    }

    public void dispatchPause() {
        for (ChatLifecycleListener listener : listeners) {
            listener.onChatGone();
        }
    }
}
