/*
 * Process-wide registry that holds ProfileEventListener instances and pushes chat-list changes to
 * them. Callers get the single instance from getInstance() and register with addListener. Each
 * notify call then wraps its data in an event and runs it through dispatchSafely over the shared
 * queue. An exception from a listener is logged and does not stop delivery to the others.
 */
package app.dispatch;

import app.listener2.ProfileEventListener;
import app.log.AsyncLog;
import app.model.id.IdHolder;
import app.model.key.RoomCallFlag;
import app.util.collect.Visitor;
import app.model.event.chat.ProfileUpdatedEvent;

import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 通知分发器 负责 通知分发
 *
 */

public final class ChatListenerRegistry {

    //--------------------------------- 回调接口的集合 ---------------------------------//
    private final ConcurrentLinkedQueue<ProfileEventListener> listeners =
                                    new ConcurrentLinkedQueue<>();
    //--------------------------------- 单例 ---------------------------------//
    private static class RegistryHolder {
        /**
         * Initialization-on-demand holder: the JVM creates the instance once, lazily and
         * thread-safely, the first time getInstance touches this class.
         */
        private static final ChatListenerRegistry instance =
                new ChatListenerRegistry();
    }

    //------------------------------------ 提供安全的 回调方法 ---------------------------------------------//
    //------------------------------------ 防止空指针崩溃 ---------------------------------------------//
    private void dispatchSafely(Visitor<ProfileEventListener> visitor) {
        // Iteration is weakly consistent, so listeners added or removed during a dispatch may or
        // may not receive the current event.
        for (final ProfileEventListener listener : listeners) {
            try {
                if (listener != null) {
                    visitor.visit(listener);
                }
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        }
    }

    public static ChatListenerRegistry getInstance() {
        return RegistryHolder.instance;
    }

    //--------------------------------- 对外接口 提供回调----------------------------//
    // 当 ChatListUpdate 方法 被调用时
    public void notifyChatListUpdate(final ImmutableList<RoomCallFlag> response) {
        dispatchSafely(new Visitor<ProfileEventListener>() {
            @Override
            public void visit(final ProfileEventListener element) {
                // A new ProfileUpdatedEvent wrapping the same response list is created for each
                // listener.
                element.onProfileUpdated(new ProfileUpdatedEvent(response));
            }
        });
    }

    // 当 ChatRemove 方法 被调用时
    public void notifyChatRemoved(final long chatId) {
        dispatchSafely(new Visitor<ProfileEventListener>() {
            @Override
            public void visit(final ProfileEventListener element) {
                element.onProfileLoaded(new IdHolder(chatId));
            }
        });
    }

    public void notifyChatsRemoved(final Collection<Long> chatIds){
        // Each id triggers a full pass over all listeners before the next id starts. A null
        // element fails when it is unboxed to long, throwing NullPointerException outside
        // dispatchSafely's catch and skipping the remaining ids.
        for (final Long chatId : chatIds){
            notifyChatRemoved(chatId);
        }
    }

    //--------------------------------- 对内接口 ----------------------------//
    public synchronized void addListener(final ProfileEventListener l){
        // synchronized makes the contains check and the add atomic among concurrent adders, so an
        // equal listener is not queued twice; null is ignored.
        if (l != null && !listeners.contains(l)){
            listeners.add(l);
        }
    }

    public void removeListener(final ProfileEventListener l){
        // Not synchronized with addListener; removes one matching entry if present and otherwise
        // does nothing.
        listeners.remove(l);
    }

    /**
     * Private, so instances can only be created inside the class, which here means only by the
     * holder.
     */
    private ChatListenerRegistry(){

    }
}
