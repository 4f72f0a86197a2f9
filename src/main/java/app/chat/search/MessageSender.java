/*
 * Keeps the ProfileSync search data in step with group chat messages. Content arrives two ways:
 * through sendContent from callers, and through the SendCallback listener's onFriendEvent for
 * incoming payloads. Both routes send text-like content to putIfNotEmpty and split personal cards,
 * by card type, into updateEntry or replace. The listener's onContactChanged handles changes to an
 * existing message. It fetches the stored item by conversation and message id, then writes that
 * item's timestamp and the event status into one of three ProfileSync updates, chosen by content
 * type and card type.
 */
package app.chat.search;

import app.callback.listener.ChatListenerAdapter;
import app.card.codec.CardCodec;
import app.chat.core.listener.ChatEventListener;
import app.chat.event.card.CardEvent;
import app.chat.event.card.PersonalCard;
import app.chat.group.GroupChatManager;
import app.chat.cache.MessageTextConverter;
import app.chat.personal.PersonalCardChat;
import c.h.b.l.chat.Chat;
import app.log.AsyncLog;
import app.message.model.MessageContent;
import app.model.payload.PayloadWrapper;
import app.settings3.ConfigException;
import app.sync.state.ChatSyncBase;
import app.sync.state.ProfileSync;
import app.model.event.ChatEvent;
import im.chat.event.RecallEvent;
import im.chat.event.info.UserInfoEvent;
import com.google.common.base.Optional;

/**
 * Singleton that keeps the {@link ProfileSync} search data up to date with chat message events.
 * Extends {@link SearchBase} to share common chat view logic.
 */
public final class MessageSender extends SearchBase {

    /**
     * Built once with the singleton; getListener returns this same object every time.
     */
    private final ChatEventListener listener = new SendCallback();

    // ── Singleton Lifecycle ──────────────────────────────────────────

    private MessageSender() {
    }

    private GroupChatManager getMessageService() {
        return GroupChatManager.getInstance();
    }

    public static MessageSender getInstance() {
        return ServiceHolder.INSTANCE;
    }

    // ── Public API ────────────────────────────────────────────────────

    @Override
    protected ChatSyncBase getDataStore() {
        // Both accessors resolve to ProfileSync, so the inherited writes and searchIds use it.
        return backend();
    }

    @Override
    protected ProfileSync backend() {
        return ProfileSync.getInstance();
    }

    public ChatEventListener getListener() {
        return listener;
    }

    /**
     * Updates the cached entry for a message by its content type.
     */
    public void sendContent(Chat chat) {
        // On this path contact cards go through storeMessageCard, which stores the avatar URL as
        // the third UserInfoEvent field.
        switch (chat.getContent().getContentType()) {
            case TEXT:
            case IMAGE:
            case FILE:
            case AUDIO_FILE:
                saveMessage(chat);
                break;
            case PERSONAL_CARD:
                storePersonal(chat);
                break;
            default:
                // unsupported type
        }
    }

    private void saveMessage(Chat chat) {
        // The text produced by MessageTextConverter is passed to the inherited putIfNotEmpty,
        // keyed by the chat id.
        putIfNotEmpty(chat.getChatId(), MessageTextConverter.convertMessage(chat));
    }

    private void storeContactCard(Chat chat) {
        PersonalCard card = (PersonalCard) chat.getContent();
        UserInfoEvent data = new UserInfoEvent(
                chat.getServerId(), card.getName(), card.getTitle());
        updateEntry(chat.getChatId(), data);
    }

    private void storeUserCard(Chat chat) {
        PersonalCardChat userCard = (PersonalCardChat) chat.getContent();
        replace(chat.getChatId(), chat.getServerId(), userCard.getId());
    }

    private void storeMessageCard(Chat chat) {
        PersonalCard card = (PersonalCard) chat.getContent();
        UserInfoEvent data = new UserInfoEvent(
                chat.getServerId(), card.getName(), card.getAvatarUrl());
        updateEntry(chat.getChatId(), data);
    }

    private void storePersonal(Chat chat) {
        // The casts assume that content reported as PERSONAL_CARD is a CardEvent, and that
        // USER_CARD content is a PersonalCardChat.
        CardEvent card = (CardEvent) chat.getContent();
        switch (card.getCardType()) {
            case CONTACT_CARD:
                storeMessageCard(chat);
                break;
            case USER_CARD:
                storeUserCard(chat);
                break;
            default:
                // unsupported card type
        }
    }

    private void forwardMessage(Chat chat) {
        // Incoming text-like content is stored exactly the way sendContent stores it.
        saveMessage(chat);
    }

    private void saveReceivedPersonal(Chat chat) {
        // Same card split as storePersonal, except that CONTACT_CARD stores the title through
        // storeContactCard instead of the avatar URL.
        CardEvent card = (CardEvent) chat.getContent();
        switch (card.getCardType()) {
            case CONTACT_CARD:
                saveContactCard(chat);
                break;
            case USER_CARD:
                saveUserCard(chat);
                break;
            default:
                // unsupported card type
        }
    }

    private void saveContactCard(Chat chat) {
        storeContactCard(chat);
    }

    private void saveUserCard(Chat chat) {
        PersonalCardChat userCard = (PersonalCardChat) chat.getContent();
        replace(chat.getChatId(), chat.getServerId(), userCard.getId());
    }

    private void sendContactCard(ChatEvent event, RecallEvent recall) {
        // Each of these three methods passes getDuration, the event's conversation id, the stored
        // item's timestamp and the event status. They differ only in which ProfileSync update
        // receives the values.
        backend().updateRange(getDuration(), event.getConversationId(), recall.getTimestamp(), event.getStatus());
    }

    private void sendUserCard(ChatEvent event, RecallEvent recall) {
        backend().updateSecondary(getDuration(), event.getConversationId(), recall.getTimestamp(), event.getStatus());
    }

    private void sendTextMessage(ChatEvent event, RecallEvent recall) {
        backend().addPrimary(getDuration(), event.getConversationId(), recall.getTimestamp(), event.getStatus());
    }

    private void sendPersonalCard(ChatEvent event, RecallEvent recall) {
        try {
            // The body is parsed only to choose the update. On a ConfigException the change is
            // logged and dropped, and unlisted card types are ignored.
            CardEvent personalCard = CardCodec.parseCard(recall.getBody());
            switch (personalCard.getCardType()) {
                case CONTACT_CARD:
                    sendContactCard(event, recall);
                    break;
                case USER_CARD:
                    sendUserCard(event, recall);
                    break;
            }
        } catch (ConfigException ex) {
            AsyncLog.exception(ex);
        }
    }

    private void dispatchSend(ChatEvent event, RecallEvent recall) {
        // There is no default branch, so IMAGE and any other unlisted type leave ProfileSync
        // unchanged.
        switch (MessageContent.ContentType.from(recall.getSequence())) {
            case TEXT:
            case FILE:
            case AUDIO_FILE:
                sendTextMessage(event, recall);
                break;
            case PERSONAL_CARD:
                sendPersonalCard(event, recall);
                break;
        }
    }

    // ── Inner Classes ───────────────────────────────────────────────────

    private final class SendCallback extends ChatListenerAdapter {

        @Override
        public void onContactChanged(ChatEvent event) {
            // The lookup needs both the conversation id and the message id; if nothing is found,
            // the event is ignored.
            Optional<RecallEvent> recall = getMessageService().findItem(event.getConversationId(), event.getMessageId());
            if (recall.isPresent()) {
                dispatchSend(event, recall.get());
            }
        }

        @Override
        public void onFriendEvent(PayloadWrapper wrapper) {
            // The payload's content is routed as in sendContent, except for contact cards (see
            // saveReceivedPersonal).
            Chat chat = wrapper.getPayload();
            switch (chat.getContent().getContentType()) {
                case TEXT:
                case IMAGE:
                case FILE:
                case AUDIO_FILE:
                    forwardMessage(chat);
                    break;
                case PERSONAL_CARD:
                    saveReceivedPersonal(chat);
                    break;
                default:
                    // unhandled content type
            }
        }
    }

    // ── Inner Classes ───────────────────────────────────────────────────

    private static class ServiceHolder {
        /**
         * Created on the first getInstance call, once, under JVM class initialisation.
         */
        private static final MessageSender INSTANCE = new MessageSender();
    }
}
