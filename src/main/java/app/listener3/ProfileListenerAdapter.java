/*
 * Empty ProfileEventListener callbacks, so subclasses registered with ChatListenerRegistry can
 * override them selectively.
 */
package app.listener3;

import app.listener2.ProfileEventListener;
import app.model.id.IdHolder;
import app.model.event.chat.ProfileUpdatedEvent;

// 接口实现的适配器 用于 空实现 不会实现所有的接口方法
public abstract class ProfileListenerAdapter implements ProfileEventListener {

    @Override
    public void onProfileUpdated(ProfileUpdatedEvent event) {
    }

    @Override
    public void onProfileLoaded(IdHolder holder) {
    }

}
