/*
 * Fans media events out to every listener in a queue that subclasses supply through
 * getListeners(). Each public notify method packs its arguments into an event or item object
 * inside an anonymous Visitor and hands that Visitor to dispatchSafely. dispatchSafely walks the
 * queue in order and calls the matching MediaEventListener callback on each entry. A listener that
 * throws is logged and skipped, so later listeners still run; broadcastMessageRecalled is left
 * abstract for subclasses to supply.
 */
package app.dispatch;

import app.listener2.MediaEventListener;
import app.log.AsyncLog;
import app.model.item2.ExtendedItem;
import app.model.item2.PrioritizedItem;
import app.util.collect.Visitor;
import app.model.event.LogoutEvent;

import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseEventDispatcher {

    //---------------------------------- 通过迭代循环触发回调接口 -------------------------------------------//
    //---------------------------------- 返回方法 接口、接口的实现类的配置方法... -------------------------------------------//
    // 返回 MediaEventListener 接口 的 实现类 队列
    protected abstract ConcurrentLinkedQueue<? extends MediaEventListener> getListeners();

    //------------------------------------ 提供安全的 回调方法 ---------------------------------------------//
    //------------------------------------ 防止空指针崩溃 ---------------------------------------------//
    private void dispatchSafely(Visitor<MediaEventListener> visitor) {
        // Iterating a ConcurrentLinkedQueue is weakly consistent: listeners added or removed while
        // a dispatch runs may or may not be visited, and no ConcurrentModificationException is
        // thrown.
        for (final MediaEventListener listener : getListeners()) {
            try {
                // Null entries are skipped rather than passed to the visitor.
                if (listener != null) {
                    visitor.visit(listener);
                }
            } catch (Exception e) {
                // Catching inside the loop, per listener, keeps one failing callback from stopping
                // delivery to the rest of the queue.
                AsyncLog.exception(e);
            }
        }
    }

    //--------------------------------- 对外接口 提供回调----------------------------//
    public final void notifyUserOnline(final long uid) {
        dispatchSafely(new Visitor<MediaEventListener>() {
            @Override
            public void visit(final MediaEventListener element) {
                // A new LogoutEvent holding the uid is built for each listener and passed to
                // onMediaRemoved.
                element.onMediaRemoved(new LogoutEvent(uid));
            }
        });
    }

    public final void notifyUserStatus(final long langCode, final String languageName, final long num) {
        dispatchSafely(new Visitor<MediaEventListener>() {
            @Override
            public void visit(final MediaEventListener element) {
                // Each listener gets its own ExtendedItem built from the three arguments.
                element.onMediaFailed(
                        new ExtendedItem(langCode, languageName, num));
            }
        });
    }

    /**
     * Not final, unlike the two methods above, so subclasses may override it.
     */
    public void notifyUserInfo(final String addr, final long uid,
                                     final long credit, final String pinyin,
                                     final long lastLoginTime, final int loginDevice) {
        dispatchSafely(new Visitor<MediaEventListener>() {
            @Override
            public void visit(final MediaEventListener element) {
                element.onMediaProcessed(
                        new PrioritizedItem(addr, uid, credit,
                                pinyin, lastLoginTime, loginDevice));
            }
        });
    }

    // 分发 消息撤回 广播
    public abstract void broadcastMessageRecalled(final long roomId,
                                                  final String message,
                                                  final long revokeId);
}
