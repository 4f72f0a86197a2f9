/*
 * Empty implementations of the MediaEventListener callbacks that BaseEventDispatcher and
 * ChatEventDispatcher call, so subclasses override only what they handle and ignore the rest.
 */
package app.listener3;

import app.listener2.MediaEventListener;
import app.model.item2.ExtendedItem;
import app.model.item2.PrioritizedItem;
import app.model.event.DeliveryEvent;
import app.model.event.LogoutEvent;

// 接口实现的适配器 用于 空实现 不会实现所有的接口方法
public abstract class ListenerAdapter implements MediaEventListener {

    @Override
    public void onMediaReady(DeliveryEvent event) {
    }

    @Override
    public void onMediaRemoved(LogoutEvent event) {
    }

    @Override
    public void onMediaProcessed(PrioritizedItem item) {
    }

    @Override
    public void onMediaFailed(ExtendedItem item) {
    }

}
