/*
 * Empty ThreadEventListener callbacks, so a subclass overrides only the ones it needs among those
 * DeviceEventDispatcher fires.
 */
package app.listener3;

import app.chat.event3.ChatResultEvent;
import app.chat.event3.RemovalFlag;
import app.listener.base.EmptyBase;
import app.listener2.ThreadEventListener;

// 接口实现的适配器 用于 空实现 不会实现所有的接口方法
public abstract class BotListenerAdapter extends EmptyBase
                                          implements ThreadEventListener {

    @Override
    public void onThreadOpened(RemovalFlag state) {
    }

    @Override
    public void onThreadClosed(ChatResultEvent event) {
    }

}
