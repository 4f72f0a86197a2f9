/*
 * Processes the server's result for a sent message. handleSentMessage reacts to the result code,
 * sets the stored message status, then records the position and applies the event to the store
 * from ComponentAccess.getLogger(). Next it checks for a self-destruct screenshot notice. For
 * playable results only, it updates progress in the own-chat case and announces the send on the
 * event bus.
 */
package app.chat.receipt;

import app.chat.event3.ChatResultEvent;
import app.chat.group.PrivateChatManager;
import chat.conversation.PrivateConversation;
import app.event.bus.ChatEventBus;
import app.factory.ComponentAccess;
import app.locator.ServiceLocator;
import app.model.item.AccountService;
import app.message.model.MessageContent;
import app.model.message.MessageModel;
import app.sync.ContentStore;
import app.util2.UrlUtils;
import im.group.event.GroupEventType;
import im.group.event.GroupMessage;

import com.google.common.base.Optional;

public final class ChatReceiptHandler {
    /**
     * Null-safe. True only for a system message whose action type is the self-destruct screenshot
     * event; the cast relies on system content being a GroupMessage.
     */
    private boolean isSelfDestructScreenshot(PrivateConversation conversation) {
        return conversation != null
                && MessageContent.ContentType.SYSTEM == conversation.getContent().getContentType()
                && GroupEventType.SCREENSHOT_TAKEN_IN_SELF_DESTRUCT_MODE == ((GroupMessage) conversation.getContent()).getActionType();
    }

    /**
     * The check compares the chatType argument, which handleSentMessage fills with the event's
     * updated-at value, against the current user id.
     */
    private void handleOwnMessageDeleted(long chatType, long chatId) {
        if (chatType == this.getCurrentUserId()) {
            ComponentAccess.getLogger().setLimit(chatType, chatId);
            ComponentAccess.getMessenger().updateProgress(chatType, chatId);
        }
    }

    private void dispatchSendResult(ChatResultEvent chatResultEvent) {
        // Success notifies analytics, and a blacklist result deletes the item keyed by the event's
        // updated-at value. Other results change nothing here.
        switch (chatResultEvent.getResult()) {
            case SUCCEEDED: {
                ComponentAccess.getAnalytics().notifyUpdate(chatResultEvent.getUpdatedAt(), chatResultEvent.getUuid(), chatResultEvent.now());
                break;
            }
            case DIALOGIST_IN_YOUR_BLACKLIST: {
                ContentStore.getInstance().deleteItem(chatResultEvent.getUpdatedAt());
                break;
            }
            default: {
                break;
            }
        }
    }

    private void updateMessageStatus(ChatResultEvent chatResultEvent) {
        AccountService store = ComponentAccess.getLogger();
        // A non-playable result is FAILED. A playable one is FAILED if UrlUtils.isExpired reports
        // the stored count for the uuid as expired, and SERVER_RECEIVED otherwise.
        MessageModel.Status status = !chatResultEvent.isPlayable() ? MessageModel.Status.FAILED : (UrlUtils.isExpired(store.getCount(chatResultEvent.getUuid())) ? MessageModel.Status.FAILED : MessageModel.Status.SERVER_RECEIVED);
        // The second ternary maps the status onto the same two values, so the stored status equals
        // the one computed above.
        store.updateEntry(chatResultEvent.getUpdatedAt(), chatResultEvent.getUuid(), chatResultEvent.getTimestamp(), chatResultEvent.now(), MessageModel.Status.FAILED != status ? MessageModel.Status.SERVER_RECEIVED : MessageModel.Status.FAILED);
    }

    private void handleSelfDestructReceipt(ChatResultEvent chatResultEvent) {
        Optional<PrivateConversation> optional = ComponentAccess.getLogger().getProfile(chatResultEvent.getUuid());
        // Acts only when the stored conversation exists, is a self-destruct screenshot notice and
        // was sent by the current user. Its server id and the event's sequence are then passed
        // along with the chat id.
        if (optional.isPresent() && this.isSelfDestructScreenshot(optional.get()) && optional.get().getSenderId() == this.getCurrentUserId()) {
            long noticeSequence = optional.get().getServerId();
            long sequence = chatResultEvent.now();
            PrivateChatManager.getInstance().notifyScreenshotTaken(chatResultEvent.getUpdatedAt(), noticeSequence, sequence);
        }
    }

    protected long getCurrentUserId() {
        return ServiceLocator.getSessionStore().getUserId();
    }

    public void handleSentMessage(ChatResultEvent chatResultEvent) {
        this.dispatchSendResult(chatResultEvent);
        this.updateMessageStatus(chatResultEvent);
        ComponentAccess.getLogger().setPosition(chatResultEvent.getUpdatedAt(), chatResultEvent.now());
        ComponentAccess.getLogger().applyBatch(chatResultEvent);
        this.handleSelfDestructReceipt(chatResultEvent);
        // Non-playable results stop here, already stored as FAILED.
        if (chatResultEvent.isPlayable()) {
            this.handleOwnMessageDeleted(chatResultEvent.getUpdatedAt(), chatResultEvent.now());
            ChatEventBus.getInstance().notifyMessageSent(chatResultEvent.getUpdatedAt(), chatResultEvent.getUuid(), chatResultEvent.now(), chatResultEvent.getTimestamp());
        }
    }
}
