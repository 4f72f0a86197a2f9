/*
 * Converts private-chat messages into StateChangeEvent cache records, either from locally stored
 * PrivateConversation objects or from PrivateChatInfo server payloads. The local path copies
 * status and direction and encodes the content object as text. The server paths take the direction
 * from the signed-in user id and the text from the inherited extractText. On the server paths the
 * sender id is the peer for incoming messages and getDuration() for outgoing ones. The
 * single-entry server path fixes the status at SERVER_RECEIVED, while the batch path derives it
 * per entry from a reference value and the entry's getUpdatedAt().
 */
package app.chat.cache;

import app.cache.codec.MessageCodec;
import app.cache.delegate.RecordDelegate;
import chat.conversation.ConversationItemInfo;
import chat.conversation.PrivateConversation;
import app.chat.event3.PrivateChatInfo;
import app.chat.payload.info.AppInfoPayload;
import app.message.codec.MessageTypeDispatcher;
import message.content.ResourceInfo;
import app.model.message.MessageModel;
import app.model.text.Attachment;
import app.privacy.SignedEntry;
import app.settings3.ConfigSerializer;
import app.state.SettingsStore;
import app.util.ids.UserIds;
import app.util.mapping.MappingUtils;
import im.chat.event.StateChangeEvent;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

public final class ChatMessageMapper extends MessageTextExtractor {
    /**
     * Maps a stored private message; the chat id is passed where the server paths pass the sender
     * id.
     */
    public static StateChangeEvent fromStoredMessage(PrivateConversation message) {
        String referId = message.getUuid();
        long remoteId = message.getChatId();
        String title = MessageTypeDispatcher.encode(message.getContent()).toString();
        int type = message.getContent().getContentType().getValue();
        long sequence = message.getServerId();
        long timestamp = message.getTimestamp();
        MessageModel.Status status = message.getStatus();
        int direction = message.getDirection().getValue();
        String author = message.getText();
        int source = message.getPosition();
        boolean summary = message.isRead();
        // Member ids are comma-joined, e.g. "5,9", and names are serialized separately; empty
        // members give "".
        String memberNames = Joiner.on(",").join(UserIds.toIds(message.getMembers()));
        String removedNames = ConfigSerializer.serialize(MappingUtils.toStrings(message.getMembers())).toString();
        Optional<ConversationItemInfo.NamedEntry> entity = message.getInfo();
        // -1 marks a missing info entry; a missing attachment or resource leaves its string "".
        long fileId = entity.isPresent() ? entity.get().getEntityId() : -1L;
        Optional<Attachment> attachment = message.findAttachment();
        RecordDelegate record = attachment.isPresent() ? new RecordDelegate(attachment.get()) : null;
        String audio = record == null ? "" : MessageCodec.encodeMessage(record).toString();
        Optional<ResourceInfo> sharedResource = message.getSettings();
        String sharedResourceString = sharedResource.isPresent() ? AppInfoPayload.toMap(sharedResource.get()).toString() : "";
        boolean archived = message.isArchived();
        return new StateChangeEvent(referId, title, type, sequence, timestamp, status, direction, author, message.getPreviewText(), remoteId, source, summary, fileId, memberNames, removedNames, audio, sharedResourceString, archived);
    }

    /**
     * Maps one private server entry with status SERVER_RECEIVED.
     */
    public static StateChangeEvent fromServerEntry(PrivateChatInfo message) {
        long senderId;
        MessageModel.Direction direction;
        long id = SettingsStore.getInstance().getUserId();
        long peerId = message.getInitiator().getEntityId();
        if (id == peerId) {
            direction = MessageModel.Direction.OUT;
        } else {
            direction = MessageModel.Direction.IN;
        }
        String uuid = message.getUuid();
        String title = MessageTextExtractor.extractText(message);
        int type = message.getIndex();
        long sequence = message.now();
        MessageModel.Status status = MessageModel.Status.SERVER_RECEIVED;
        long timestamp = message.getTimestamp();
        String senderName = message.getPath();
        int rank = message.getLevel();
        boolean summary = message.isHidden();
        String memberNames = Joiner.on(",").join(UserIds.toIds(message.getAddedMembers()));
        String removedNames = ConfigSerializer.serialize(MappingUtils.toStrings(message.getAddedMembers())).toString();
        Optional<SignedEntry> avatarOpt = message.getAvatar();
        long infoId = avatarOpt.isPresent() ? avatarOpt.get().getEntityId() : -1L;
        // For received messages the sender is the initiator; for sent ones the id comes from
        // getDuration(), so the stored id is never the current user's own initiator id.
        if (direction == MessageModel.Direction.IN) {
            senderId = peerId;
        } else {
            senderId = message.getDuration();
        }
        Optional<Attachment> attachment = message.getPayload();
        RecordDelegate record = attachment.isPresent() ? new RecordDelegate(attachment.get()) : null;
        String audio = record == null ? "" : MessageCodec.encodeMessage(record).toString();
        Optional<ResourceInfo> sharedResource = message.getExtra();
        String sharedResourceString = sharedResource.isPresent() ? AppInfoPayload.toMap(sharedResource.get()).toString() : "";
        // The blocked flag is stored in the event's archived position.
        boolean archived = message.isBlocked();
        return new StateChangeEvent(uuid, title, type, sequence, timestamp, status, direction.getValue(), senderName, message.getSubtitle(), senderId, rank, summary, infoId, memberNames, removedNames, audio, sharedResourceString, archived);
    }

    /**
     * Batch variant of fromServerEntry whose status also depends on getUpdatedAt() and the
     * sequence argument.
     */
    private static StateChangeEvent fromServerEntryAtTime(PrivateChatInfo message, long sequence) {
        long senderId;
        MessageModel.Direction direction;
        long userId = SettingsStore.getInstance().getUserId();
        long peerId = message.getInitiator().getEntityId();
        String id = message.getUuid();
        String title = MessageTextExtractor.extractText(message);
        int type = message.getIndex();
        long time = message.now();
        // READ unless getUpdatedAt() differs from the user id and sequence is below the message
        // time. With user 7: updatedAt 7 gives READ; updatedAt 3, sequence 100 and time 150 gives
        // SERVER_RECEIVED; sequence 150 gives READ.
        MessageModel.Status status = message.getUpdatedAt() != userId && sequence < time ? MessageModel.Status.SERVER_RECEIVED : MessageModel.Status.READ;
        long timestamp = message.getTimestamp();
        if (userId == peerId) {
            direction = MessageModel.Direction.OUT;
        } else {
            direction = MessageModel.Direction.IN;
        }
        String senderName = message.getPath();
        int rank = message.getLevel();
        boolean summary = message.isHidden();
        String memberNames = Joiner.on(",").join(UserIds.toIds(message.getAddedMembers()));
        String removedNames = ConfigSerializer.serialize(MappingUtils.toStrings(message.getAddedMembers())).toString();
        Optional<SignedEntry> avatarOpt = message.getAvatar();
        long infoId = avatarOpt.isPresent() ? avatarOpt.get().getEntityId() : -1L;
        if (direction == MessageModel.Direction.IN) {
            senderId = peerId;
        } else {
            senderId = message.getDuration();
        }
        Optional<Attachment> attachment = message.getPayload();
        RecordDelegate record = attachment.isPresent() ? new RecordDelegate(attachment.get()) : null;
        String audio = record == null ? "" : MessageCodec.encodeMessage(record).toString();
        Optional<ResourceInfo> sharedResource = message.getExtra();
        String sharedResourceString = sharedResource.isPresent() ? AppInfoPayload.toMap(sharedResource.get()).toString() : "";
        boolean archived = message.isBlocked();
        // The sequence slot gets the message's own time; the argument only affects the status.
        return new StateChangeEvent(id, title, type, time, timestamp, status, direction.getValue(), senderName, message.getSubtitle(), senderId, rank, summary, infoId, memberNames, removedNames, audio, sharedResourceString, archived);
    }

    /**
     * Converts entries in input order with one shared reference value; an empty input gives an
     * empty list.
     */
    public static List<StateChangeEvent> fromServerEntries(List<PrivateChatInfo> remoteMessages, long remoteTimestamp) {
        List<StateChangeEvent> cache = new ArrayList<>();
        for (PrivateChatInfo info : remoteMessages) {
            StateChangeEvent event = fromServerEntryAtTime(info, remoteTimestamp);
            cache.add(event);
        }
        return cache;
    }
}
