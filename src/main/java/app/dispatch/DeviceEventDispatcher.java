/*
 * Sends thread events to the ThreadEventListener instances in a queue that subclasses provide via
 * getListeners(). Both notify methods wrap their argument in a one-call Visitor run by
 * dispatchSafely. dispatchSafely visits each non-null listener in queue order and logs any
 * exception a listener throws, so the rest still run.
 */
package app.dispatch;

import app.chat.event3.ChatResultEvent;
import app.chat.event3.RemovalFlag;
import app.dispatch2.EventDispatcherBase;
import app.listener2.ThreadEventListener;
import app.log.AsyncLog;
import app.util.collect.Visitor;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 通知分发器 负责 通知分发
 *
 */

public abstract class DeviceEventDispatcher extends EventDispatcherBase {


    //---------------------------------- 通过迭代循环触发回调接口 -------------------------------------------//
    //---------------------------------- 返回方法 接口、接口的实现类的配置方法... -------------------------------------------//
    // 返回 ThreadEventListener 接口 的 实现类 队列
    protected abstract ConcurrentLinkedQueue<? extends ThreadEventListener> getListeners();

    //------------------------------------ 提供安全的 回调方法 ---------------------------------------------//
    //------------------------------------ 防止空指针崩溃 ---------------------------------------------//
    private void dispatchSafely(Visitor<ThreadEventListener> visitor) {
        // The queue's iteration is weakly consistent, so concurrent registration changes during a
        // dispatch do not throw.
        for (final ThreadEventListener listener : getListeners()) {
            try {
                if (listener != null) {
                    visitor.visit(listener);
                }
            } catch (Exception e) {
                AsyncLog.exception(e);
            }
        }
    }

    //--------------------------------- 对外接口 提供回调----------------------------//
    // 当 device update
    public void notifyDeviceUpdate(final ChatResultEvent event) {
        dispatchSafely(new Visitor<ThreadEventListener>() {
            @Override
            public void visit(final ThreadEventListener element) {
                // The ChatResultEvent is passed unchanged to onThreadClosed, and every listener
                // gets the same object.
                element.onThreadClosed(event);
            }
        });
    }

    // 当 bot event
    public void notifyBotEvent(final RemovalFlag state) {
        dispatchSafely(new Visitor<ThreadEventListener>() {
            @Override
            public void visit(final ThreadEventListener element) {
                // The RemovalFlag goes unchanged to onThreadOpened for each listener.
                element.onThreadOpened(state);
            }
        });
    }
}
