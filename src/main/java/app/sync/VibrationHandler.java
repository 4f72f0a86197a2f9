/*
 * Turns incoming vibration messages into outgoing tasks. Each handle method accepts a group or
 * private message, stores it, wraps its duration, text, uuid and chat id in a request object and
 * posts it through reportEvent. Acknowledgements and replies are posted the same way, and two
 * lookups delegate to the group and private chat managers.
 */
package app.sync;

import c.h.b.l.chat.Chat;
import app.sync.task.vibe.VibeRequestDataTask;
import app.sync.task.vibe.VibeRequestTask;
import app.sync.task.vibe.VibeResponseDataTask;
import app.sync.task.vibe.VibeResponseTask;
import app.chat.group.GroupChatManager;
import app.chat.group.PrivateChatManager;
import chat.conversation.PrivateConversation;
import app.cache.base2.LoggerSupport;
import app.message.model.MessageContent.ContentType;
import app.chat.event.vibrate.VibrationEvent;
import app.chat.event.vibrate.VibrationType;
import app.chat.event.vibrate.message.TextVibrationMessage;
import app.chat.event.vibrate.message.VibrationMessage;
import app.chat.vibrate.GroupVibrate;
import app.chat.vibrate.GroupVibrateOwner;
import app.chat.vibrate.PrivateVibrate;
import app.chat.vibrate.PrivateVibrateUser;

public final class VibrationHandler extends LoggerSupport {
    private GroupChatManager getMessageStore() {
        return GroupChatManager.getInstance();
    }

    private PrivateChatManager getVibrateStore() {
        return PrivateChatManager.getInstance();
    }

    /**
     * Delegates the check for this id to GroupChatManager.hasMessages.
     */
    public boolean hasMessage(long longValue) {
        return getMessageStore().hasMessages(longValue);
    }

    /**
     * The answer comes from PrivateChatManager.isRevokeAllowed for the same id.
     */
    public boolean hasVibrate(long longValue) {
        return getVibrateStore().isRevokeAllowed(longValue);
    }

    private void dispatchGroupVibrate(GroupVibrateOwner request) {
        reportEvent(new VibeRequestTask(request));
    }

    private void dispatchUserVibrate(PrivateVibrateUser request) {
        reportEvent(new VibeRequestDataTask(request));
    }

    public void dispatchVibrateAck(GroupVibrate ack) {
        reportEvent(new VibeResponseTask(ack));
    }

    public void dispatchVibrateReply(PrivateVibrate reply) {
        reportEvent(new VibeResponseDataTask(reply));
    }

    /**
     * Returns true only for a group-owner vibration that was stored and dispatched. Any other
     * content or vibration type returns false with nothing stored, so a caller can try another
     * handler.
     */
    public boolean handleGroupVibrate(Chat metadata) {
        if (ContentType.VIBRATION == metadata.getContent().getContentType()) {
            VibrationEvent vibration = (VibrationEvent) metadata.getContent();
            if (VibrationType.GROUP_OWNER_VIBRATE_MEMBERS == vibration.getVibrationType()) {
                this.getMessageStore().insertAndCacheMessage(metadata);
                // The text is read through a cast to VibrationMessage; event content of another
                // class throws ClassCastException here, after the message is already stored.
                final GroupVibrateOwner fetched = new GroupVibrateOwner(this.getDuration(),
                        ((VibrationMessage) vibration).getText(),
                        metadata.getUuid(), metadata.getChatId());
                this.dispatchGroupVibrate(fetched);
                return true;
            }
        }
        return false;
    }

    /**
     * Private counterpart of handleGroupVibrate: it matches only USER_VIBRATE_USER and saves
     * through PrivateChatManager.
     */
    public boolean handleUserVibrate(PrivateConversation metadata) {
        if (ContentType.VIBRATION == metadata.getContent().getContentType()) {
            VibrationEvent vibration = (VibrationEvent) metadata.getContent();
            if (VibrationType.USER_VIBRATE_USER == vibration.getVibrationType()) {
                this.getVibrateStore().saveAndIndexMessage(metadata);
                // Here the event is cast to TextVibrationMessage to read its text; a different
                // class throws ClassCastException after the save.
                final PrivateVibrateUser dispatched = new PrivateVibrateUser(this.getDuration(),
                        ((TextVibrationMessage) vibration).getText(),
                        metadata.getUuid(), metadata.getChatId());
                this.dispatchUserVibrate(dispatched);
                return true;
            }
        }
        return false;
    }
}
