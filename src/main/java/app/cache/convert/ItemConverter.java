package app.cache.convert;

import app.chat.model4.ScopedItem;
import app.chat3.ChatHistory;
import app.content.message.MessageHolder;
import app.im.conversation.ExtendedPageResult;
import app.order.model.ItemList;
import app.order.model.OrderDetail;
import app.user.model.Credentials;
import app.user.model.EmptyCredentials;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

/**
 * @brief: Helper that converts other message models into <code>Item List</code> instances
 */
public final class ItemConverter
{
    /**
     * @brief: Converts a <code>Chat Message</code> instance into a <code>Item List</code> data object
     * @param source: Incoming <code>Chat Message</code>
     * @return: Converted <code>Item List</code> data object
     */
    public static ItemList toItemFromChatMessage(final ChatHistory.ChatMessage source)
    {
        // An absent sender falls back to the empty credentials instance, so alias, id and session
        // key are always read from some credentials.
        final String senderAlias = source.getSender().or(EmptyCredentials.getInstance()).getText();
        final String senderId = source.getSender().or(EmptyCredentials.getInstance()).getAccountId();
        final String senderName = source.getSender().or(EmptyCredentials.getInstance()).getSessionKey();
        // These three flags are the same for every converted item, whatever the source holds.
        final boolean online = true;
        final boolean pinned = false;
        final boolean registered = false;

        // OrderDetail arguments are positional. Here the text fills the second slot, the media URL
        // the third, and the reply target (or null) the eighth.
        return new OrderDetail(source.getEntityId(), source.getText(), source.getMediaUrl(), online, senderAlias, senderId,
                               senderName, source.getReplyTo().orNull(), pinned, registered, source.getId(),
                               source.getSignature(), source.getTitle(), source.isRecalled(), source.isRead(),
                               source.isMuted(), source.getThumbUrl(), source.isPinned(), source.getAttachments());
    }

    /**
     * @brief: Converts a <code>Message Data</code> instance into a <code>Item List</code> data object
     * @param source: Incoming <code>Message Data</code>
     * @return: Converted <code>Item List</code> data object
     */
    public static ItemList toItemFromMessageData(final MessageHolder.MessageData source)
    {
        // Same fallback as above. The primary image supplies the sender credentials, and the
        // secondary image fills the reply slot.
        final String senderAlias = source.getPrimaryImage().or(EmptyCredentials.getInstance()).getText();
        final String senderId = source.getPrimaryImage().or(EmptyCredentials.getInstance()).getAccountId();
        final String senderName = source.getPrimaryImage().or(EmptyCredentials.getInstance()).getSessionKey();
        final boolean online = true;
        final boolean pinned = false;
        final boolean registered = false;

        // Positions differ from the chat message case. Subtitle and link fill the text and media
        // slots, isEnabled goes where isRecalled went, and isFeatured goes where isMuted went.
        return new OrderDetail(source.getEntityId(), source.getSubtitle(), source.getLink(), online, senderAlias, senderId,
                               senderName, source.getSecondaryImage().orNull(), pinned, registered, source.getId(),
                               source.getSignature(), source.getTitle(), source.isEnabled(), source.isHidden(),
                               source.isFeatured(), source.getDescription(), source.isPinned(), source.getItems());
    }


    /**
     * @brief: Converts a <code>Extended Item</code> instance into a <code>Item List</code> data object
     * @param source: Incoming <code>Extended Item</code>
     * @return: Converted <code>Item List</code> data object
     */
    public static ItemList toItemFromExtendedItem(final ExtendedPageResult.ExtendedItem source)
    {
        final boolean online = true;
        final boolean pinned = false;
        final boolean registered = false;
        final Optional<String> thumbUrl = source.getOptionalThumbnail();
        final String description = source.getDescription();
        final long conversationId = source.getEntityId();
        final Credentials credentials = source.getMetadata();
        final String senderAlias = credentials.getText();
        final String senderId = credentials.getAccountId();
        final String senderName = credentials.getSessionKey();
        final String uuid = source.getPath();
        final String signature = source.getSignature();
        final String title = source.getTitle();
        final boolean enabled = source.isFavorite();
        final boolean locked = source.isLocked();
        final boolean featured = source.isHidden();
        final String messageThumbUrl = source.getSubtitle();
        final ImmutableList<ScopedItem> items = source.getMessages();
        // For extended items the reply slot is always null.
        final Credentials secondaryImage = null;

        // The thumbnail (or null) fills the second slot and the description the third. The locked
        // flag goes in the author slot.
        return new OrderDetail(conversationId, thumbUrl.orNull(), description, online, senderAlias, senderId,
                               senderName, secondaryImage, pinned, registered, uuid, signature,
                               title, enabled, locked, featured, messageThumbUrl, source.isPinned(), items);
    }
}
