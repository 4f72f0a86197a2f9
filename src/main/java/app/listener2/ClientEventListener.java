/*
 * Listener for client-level events that also inherits the MediaEventListener callbacks. It covers
 * account updates, contact changes, group invites, session expiry, token refresh, uploads, read
 * receipts, status, typing and reactions. Most methods take a dedicated event type, but
 * onContactChanged takes the base ChatEvent and onGroupInvite takes a BasicItem.
 */
package app.listener2;

import app.model.event.ChatEvent;
import app.model.event.chat.ChatMessageEvent;
import app.model.event.chat.SessionExpiredEvent;
import app.model.event.chat.StatusChangedEvent;
import app.model.event.chat.TokenRefreshedEvent;
import app.model.event.chat.TypingStartedEvent;
import app.model.event.file.FileUploadedEvent;
import app.model.event.member.ReactionAddedEvent;
import app.model.event.message.MessageReadEvent;
import app.model.item2.BasicItem;

public interface ClientEventListener extends MediaEventListener {
    void onAccountUpdate(ChatMessageEvent event);

    void onContactChanged(ChatEvent event);

    void onGroupInvite(BasicItem basicItem);

    void onSessionExpired(SessionExpiredEvent event);

    void onTokenRefreshed(TokenRefreshedEvent event);

    void onFileUploaded(FileUploadedEvent fileUploadedEvent);

    void onMessageRead(MessageReadEvent messageReadEvent);

    void onStatusChanged(StatusChangedEvent event);

    void onTypingStarted(TypingStartedEvent event);

    void onReactionAdded(ReactionAddedEvent event);
}
