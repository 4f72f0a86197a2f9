/*
 * Singleton that keeps GroupEventListener instances in one shared queue and delivers group events
 * to them. getInstance returns the lazily created instance, and addListener and removeListener
 * manage the queue. Each notify method runs a one-call Visitor over the queue through
 * dispatchSafely, logging failures per listener.
 */
package app.dispatch;

import app.listener2.GroupEventListener;
import app.log.AsyncLog;
import app.model.presence.IdRecord;
import app.model.presence.Presence;
import app.util.collect.Visitor;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 通知分发器 负责 通知分发
 *
 */

public final class GroupListenerRegistry {

    //--------------------------------- 回调接口的集合 ---------------------------------//
    private final ConcurrentLinkedQueue<GroupEventListener> listeners =
                                    new ConcurrentLinkedQueue<>();
    //--------------------------------- 单例 ---------------------------------//
    private static class RegistryHolder {
        /**
         * Holder class: the instance is created once, on first access, through thread-safe class
         * initialization.
         */
        private static final GroupListenerRegistry instance =
                new GroupListenerRegistry();
    }

    private void dispatchSafely(Visitor<GroupEventListener> visitor) {
        for (final GroupEventListener listener : listeners) {
            try {
                if (listener != null) {
                    visitor.visit(listener);
                }
            } catch (Exception e) {
                // Catching per listener lets the remaining listeners still receive the event.
                AsyncLog.exception(e);
            }
        }
    }

    public static GroupListenerRegistry getInstance() {
        return GroupListenerRegistry.RegistryHolder.instance;
    }

    //--------------------------------- 对外接口 提供回调----------------------------//
    public void notifyUserRemoved(final long uid) {
        dispatchSafely(new Visitor<GroupEventListener>() {
            @Override
            public void visit(final GroupEventListener element) {
                // uid becomes a new IdRecord for each listener, delivered to onGroupRemoved.
                element.onGroupRemoved(new IdRecord(uid));
            }
        });
    }

    public void notifyGroupUpdate(final Presence presence) {
        dispatchSafely(new Visitor<GroupEventListener>() {
            @Override
            public void visit(final GroupEventListener element) {
                // The same Presence object goes to onGroupCreated for every listener.
                element.onGroupCreated(presence);
            }
        });
    }

    //--------------------------------- 对内接口 ----------------------------//
    public synchronized void addListener(final GroupEventListener l){
        // A synchronized check-then-add keeps an equal listener from being queued twice and
        // ignores null.
        if (l != null && !listeners.contains(l)){
            listeners.add(l);
        }
    }

    public void removeListener(final GroupEventListener l){
        // Null and absent listeners are ignored; this method is not synchronized with addListener.
        if (l != null && listeners.contains(l)){
            listeners.remove(l);
        }
    }


    private GroupListenerRegistry(){

    }
}
