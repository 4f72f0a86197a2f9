package app.dispatch;

import app.chat.core.listener.ChatEventListener;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Base of the chat event dispatchers: each keeps its own queue of listeners, and the chat
 * notifications of ChatEventDispatcher reach them, as the components hand the dispatcher out
 * under that type.
 */
public abstract class BaseChatEventDispatcher extends ChatEventDispatcher {

    @Override
    protected abstract ConcurrentLinkedQueue<ChatEventListener> getListeners();
}
