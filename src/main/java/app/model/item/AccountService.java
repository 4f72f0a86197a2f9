package app.model.item;

import app.chat.event3.ChatResultEvent;
import app.model.message.MessageModel;
import chat.conversation.PrivateConversation;
import com.google.common.base.Optional;
import im.chat.event.StateChangeEvent;

/**
 * ItemStore plus string-keyed lookups that return Optional when absent, and setters keyed by a
 * long id.
 */
public interface AccountService extends ItemStore {
    Optional<StateChangeEvent> getIdentifier(String str);

    Optional<PrivateConversation> getProfile(String str);

    long getCount(String str);

    void applyBatch(ChatResultEvent chatResultEvent);

    void updateEntry(long j, String str, long j2, long j3, MessageModel.Status status);

    void setLabel(long j, String str);

    void setLimit(long j, long j2);

    void setPosition(long j, long j2);
}
