/*
 * Keeps the GroupSync search data in step with private-chat messages and their recalls. Messages
 * handed to sendMessageByType are routed by content type. Text-like content goes through
 * MessageTextConverter into putIfNotEmpty, and personal cards are split by card type into
 * updateEntry or replace. Recalls arrive through the single EventCallback listener. It looks up
 * the recalled item by message id, then writes the item's timestamp and the event status into one
 * of three GroupSync updates, chosen by content type and card type.
 */
package app.chat.search;

import app.callback.listener.ContactListenerAdapter;
import app.card.codec.CardCodec;
import app.chat.cache.MessageTextConverter;
import app.chat.core.listener.GroupListener;
import app.chat.event.card.CardEvent;
import app.chat.event.card.PersonalCard;
import app.chat.group.PrivateChatManager;
import app.chat.personal.PersonalCardChat;
import app.log.AsyncLog;
import app.message.model.MessageContent;
import app.settings3.ConfigException;
import app.sync.state.ChatSyncBase;
import app.sync.state.GroupSync;
import app.model.event.ChatEvent;
import chat.conversation.PrivateConversation;
import im.chat.event.StateChangeEvent;
import im.chat.event.info.UserInfoEvent;
import com.google.common.base.Optional;

public final class CardSender extends SearchBase {

    /**
     * Created once along with the singleton, so getListener returns this same callback object on
     * every call.
     */
    private final GroupListener listener = new EventCallback();

    // ── Singleton Lifecycle ──────────────────────────────────────────

    private CardSender() {
    }

    /**
     * Fetched on each use; it supplies the recalled item that handleCardEvent looks up.
     */
    private PrivateChatManager getContactService() {
        return PrivateChatManager.getInstance();
    }

    /**
     * Lazy singleton: ServiceHolder is initialised on the first call, and JVM class initialisation
     * guarantees one instance even across threads.
     */
    public static CardSender getInstance() {
        return ServiceHolder.INSTANCE;
    }

    // ── Public API ────────────────────────────────────────────────────

    @Override
    protected ChatSyncBase getDataStore() {
        // Both data-store accessors resolve to GroupSync, so the inherited SearchBase writes
        // (updateEntry, updateEntries) and searchIds all go there.
        return backend();
    }

    @Override
    protected GroupSync backend() {
        return GroupSync.getInstance();
    }

    public GroupListener getListener() {
        return listener;
    }

    /**
     * Updates the cached entry for a message by its content type.
     */
    public void sendMessageByType(PrivateConversation chat) {
        // IMAGE is serialized the same way as text. Any content type not listed changes nothing.
        switch (chat.getContent().getContentType()) {
            case TEXT:
            case IMAGE:
            case FILE:
            case AUDIO_FILE:
                sendSerialized(chat);
                break;
            case PERSONAL_CARD:
                saveMessageByType(chat);
                break;
            default:
                // unhandled content type
        }
    }

    /** Serializes and stores a message. */
    public void sendSerialized(PrivateConversation msg) {
        putIfNotEmpty(msg.getChatId(), MessageTextConverter.convertMessage(msg));
    }

    private void saveContactMessage(PrivateConversation chat) {
        // The cast relies on the caller routing only CONTACT_CARD content here. The third
        // UserInfoEvent field holds the card's avatar URL.
        PersonalCard card = (PersonalCard) chat.getContent();
        UserInfoEvent data = new UserInfoEvent(
                chat.getServerId(), card.getName(), card.getAvatarUrl());
        updateEntry(chat.getChatId(), data);
    }

    private void saveUserMessage(PrivateConversation chat) {
        PersonalCardChat userCard = (PersonalCardChat) chat.getContent();
        // The cast assumes USER_CARD content is a PersonalCardChat. The card's own id is passed to
        // the inherited replace together with the chat and server ids.
        replace(chat.getChatId(), chat.getServerId(), userCard.getId());
    }

    private void saveMessageByType(PrivateConversation chat) {
        CardEvent card = (CardEvent) chat.getContent();
        switch (card.getCardType()) {
            case CONTACT_CARD:
                saveContactMessage(chat);
                break;
            case USER_CARD:
                saveUserMessage(chat);
                break;
            default:
                // unsupported card type
        }
    }

    private void sendContactCard(ChatEvent event, StateChangeEvent recall) {
        // Contact-card recalls go to updateRange with this cache's duration. The conversation id
        // and status come from the event, and the timestamp comes from the recalled item.
        backend().updateRange(getDuration(), event.getConversationId(), recall.getTimestamp(), event.getStatus());
    }

    private void sendUserCard(ChatEvent event, StateChangeEvent recall) {
        backend().updateSecondary(getDuration(), event.getConversationId(), recall.getTimestamp(), event.getStatus());
    }

    private void sendText(ChatEvent event, StateChangeEvent recall) {
        backend().addPrimary(getDuration(), event.getConversationId(), recall.getTimestamp(), event.getStatus());
    }

    /**
     * Works like saveContactMessage, except that the third UserInfoEvent field is the card title
     * instead of the avatar URL.
     */
    public void saveCard(PrivateConversation chat) {
        PersonalCard card = (PersonalCard) chat.getContent();
        UserInfoEvent data = new UserInfoEvent(chat.getServerId(), card.getName(), card.getTitle());
        updateEntry(chat.getChatId(), data);
    }

    private void handlePersonalCard(ChatEvent event, StateChangeEvent recall) {
        try {
            // The recalled body is parsed only to learn the card type. A ConfigException is logged
            // and the recall is dropped with no GroupSync update, and card types other than the
            // two below also change nothing.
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

    private void dispatchCard(ChatEvent event, StateChangeEvent recall) {
        // The content type is derived from the recalled item's sequence value. IMAGE is not
        // listed, so a recalled image leaves GroupSync untouched, even though sendMessageByType
        // indexes images.
        switch (MessageContent.ContentType.from(recall.getSequence())) {
            case TEXT:
            case FILE:
            case AUDIO_FILE:
                sendText(event, recall);
                break;
            case PERSONAL_CARD:
                handlePersonalCard(event, recall);
                break;
            default:
                // unhandled event type
        }
    }

    private void handleCardEvent(ChatEvent event) {
        // If no item is found for this message id, the recall ends with no update.
        Optional<StateChangeEvent> recall = getContactService().getIdentifier(event.getMessageId());
        if (recall.isPresent()) {
            dispatchCard(event, recall.get());
        }
    }

    // ── Inner Classes ───────────────────────────────────────────────────

    private class EventCallback extends ContactListenerAdapter {

        @Override
        public void onMessageRecalled(ChatEvent event) {
            handleCardEvent(event);
        }
    }

    // ── Inner Classes ───────────────────────────────────────────────────

    private static class ServiceHolder {
        private static final CardSender INSTANCE = new CardSender();
    }
}
