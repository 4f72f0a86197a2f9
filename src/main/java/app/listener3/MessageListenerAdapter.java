/*
 * Empty ClientEventListener callbacks layered on ListenerAdapter, so a subclass is both a
 * MediaEventListener and a ClientEventListener. ChatEventDispatcher needs exactly that
 * combination, because it casts each entry of the media listener queue to ClientEventListener
 * before calling these methods. Subclasses override only the events they handle.
 */
package app.listener3;

import app.listener2.ClientEventListener;
import app.model.item2.BasicItem;
import app.model.event.ChatEvent;
import app.model.event.chat.ChatMessageEvent;
import app.model.event.chat.SessionExpiredEvent;
import app.model.event.chat.StatusChangedEvent;
import app.model.event.chat.TokenRefreshedEvent;
import app.model.event.chat.TypingStartedEvent;
import app.model.event.member.ReactionAddedEvent;
import app.model.event.message.MessageReadEvent;
import app.model.event.file.FileUploadedEvent;

// 接口实现的适配器 用于 空实现 不会实现所有的接口方法
public abstract class MessageListenerAdapter extends ListenerAdapter
                                          implements ClientEventListener {

    /**
     * Receives the ChatMessageEvent built by ChatEventDispatcher.broadcastBotDetail.
     */
    @Override
    public void onAccountUpdate(ChatMessageEvent event) {
    }

    @Override
    public void onGroupInvite(BasicItem item) {
    }

    @Override
    public void onMessageRead(MessageReadEvent event) {
    }

    @Override
    public void onContactChanged(ChatEvent event) {
    }

    @Override
    public void onStatusChanged(StatusChangedEvent event) {
    }

    @Override
    public void onSessionExpired(SessionExpiredEvent event) {
    }

    @Override
    public void onReactionAdded(ReactionAddedEvent event) {
    }

    @Override
    public void onTokenRefreshed(TokenRefreshedEvent event) {
    }

    @Override
    public void onTypingStarted(TypingStartedEvent event) {
    }

    @Override
    public void onFileUploaded(FileUploadedEvent event) {
    }

}
