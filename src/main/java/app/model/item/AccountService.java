/*
 * Extends ItemStore with lookups by string key and by content hash, plus per-chat writes. These
 * writes apply a ChatResultEvent batch, update one message's sequence, time and status, and set a
 * chat's label, limit and position.
 */
package app.model.item;

import app.chat.event3.ChatResultEvent;
import app.model.message.MessageModel;
import chat.conversation.PrivateConversation;
import com.google.common.base.Optional;
import im.chat.event.StateChangeEvent;

public interface AccountService extends ItemStore {
    Optional<StateChangeEvent> getIdentifier(String key);

    Optional<PrivateConversation> getProfile(String key);

    long getCount(String contentHash);

    void applyBatch(ChatResultEvent chatResultEvent);

    void updateEntry(long chatId, String messageUuid, long sequence, long time, MessageModel.Status status);

    void setLabel(long chatId, String contentHash);

    void setLimit(long chatId, long action);

    void setPosition(long chatId, long loginTime);
}
