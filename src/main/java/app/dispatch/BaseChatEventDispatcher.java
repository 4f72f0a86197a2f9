package app.dispatch;

import app.chat.core.listener.ChatEventListener;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Base of the chat event dispatchers: each keeps its own queue of listeners.
 */
public abstract class BaseChatEventDispatcher {

    protected abstract ConcurrentLinkedQueue<ChatEventListener> getListeners();
}
