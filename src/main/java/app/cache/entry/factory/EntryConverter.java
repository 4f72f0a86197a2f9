/*
 * Maps a PrivateConversation into a PrivateChatDetail by reading each field and handing it to the
 * constructor. Two adjustments are made along the way. Optional values are turned into nullable
 * arguments with orNull. The optional ConversationItemInfo.NamedEntry is rebuilt as a SignedEntry,
 * or passed as null when absent.
 */
package app.cache.entry.factory;

import chat.conversation.ConversationItemInfo;
import chat.conversation.PrivateConversation;
import app.chat.detail.PrivateChatDetail;
import app.message.model.MessageContent;
import app.model.message.MessageModel;
import app.privacy.ConversationKey;
import app.privacy.SignedEntry;
import com.google.common.base.Optional;

import java.util.List;

/**
 * @brief: Converter that transforms PrivateConversation into PrivateChatDetail items
 */
public final class EntryConverter
{
    public static PrivateChatDetail convertEntry(final PrivateConversation input)
    {
        final long id = input.getId();
        final MessageContent content = input.getContent();
        final String uuid = input.getUuid();
        final String name = input.getName();
        // The conversation's read state is what fills the slot this code calls enabled.
        final boolean enabled = input.isRead();
        final long chatId = input.getChatId();
        final Optional<String> avatarUrl = input.getAvatarUrl();
        final List<ConversationKey> members = input.getMembers();
        final boolean archived = input.isArchived();
        // The position is read here as sequence and read again directly in the constructor call,
        // so the same value appears in two argument slots.
        final long sequence = input.getPosition();
        final String nickname = input.getTitle();
        final String description = input.getDescription();
        final long timestamp = input.getTimestamp();
        final MessageModel.Status status = input.getStatus();

        // Converting the optional item info into a SignedEntry instance;
        Optional<SignedEntry> info = Optional.absent();
        if (input.getInfo().isPresent()) {
            final ConversationItemInfo.NamedEntry named = input.getInfo().get();
            // The entry's id, signature, owner and state fill the four SignedEntry arguments in
            // that order. These are the slots ProfileInfoFactory fills with id, signature, name
            // and user type.
            final SignedEntry entry = new SignedEntry(named.getEntityId(), named.getSignature(), named.getOwner(), named.getState());

            info = Optional.of(entry);
        }

        // Other values are copied without any transformations;
        return new PrivateChatDetail(id, chatId, content, uuid, name, enabled, avatarUrl.orNull(),
                                     input.getSenderName(), info.orNull(), members, input.findAttachment().orNull(),
                                     input.getSettings().orNull(), input.getPosition(), archived, nickname,
                                     description, timestamp, sequence, status);
    }
}
