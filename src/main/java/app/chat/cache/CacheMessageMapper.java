/*
 * Converts group-chat messages into RecallEvent cache records. The sources are server payloads,
 * locally held Chat messages and VersionedItem revoke markers. Server conversions set direction by
 * comparing the initiator's entity id with the signed-in user id from SettingsStore. Message text
 * comes from the inherited MessageTextExtractor, and optional attachments, resources and avatars
 * fall back to "" or -1. The single-message server path parses read info out of the title and
 * fixes the status at SERVER_RECEIVED. The batch path instead derives each status from a
 * caller-supplied reference value. Revoke markers all go through buildSystemMessage, which encodes
 * a RevokeMessage as the text of a synthetic SYSTEM event.
 */
package app.chat.cache;

import app.device.DeviceInfoSource;
import app.cache.codec.MessageCodec;
import app.cache.delegate.RecordDelegate;
import app.chat.event3.GroupChatInfo;
import app.chat.payload.info.AppInfoPayload;
import chat.conversation.ConversationItemInfo;
import app.config4.AppConfig;
import app.group.event.RevokeMessage;
import app.message.codec.MessageTypeDispatcher;
import app.message.model.MessageContent;
import app.model.message.MessageModel;
import app.model.text.Attachment;
import app.settings3.Config;
import app.settings3.ConfigRegistry;
import app.settings3.ConfigSerializer;
import app.state.SettingsStore;
import c.h.b.l.chat.Chat;
import app.sync.codec2.RevokeCodecKt;
import app.sync3.VersionedItem;
import app.util.ids.UserIds;
import app.util.mapping.MappingUtils;
import app.log.AsyncLog;
import message.content.ResourceInfo;
import app.privacy.SignedEntry;
import im.chat.event.RecallEvent;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static factory methods, so it is never instantiated; it extends MessageTextExtractor
 * to reach its package-private extractText.
 */
public final class CacheMessageMapper extends MessageTextExtractor {
    /**
     * Maps one server group message with status SERVER_RECEIVED, then fills the read fields that
     * the RecallEvent constructor does not take.
     */
    public static RecallEvent fromServerMessage(GroupChatInfo message) {
        MessageModel.Direction direction;
        long id = SettingsStore.getInstance().getUserId();
        long peerId = message.getInitiator().getEntityId();
        // A message whose initiator is the current user counts as sent (OUT); any other initiator
        // makes it received (IN).
        if (id == peerId) {
            direction = MessageModel.Direction.OUT;
        } else {
            direction = MessageModel.Direction.IN;
        }
        String uuid = message.getUuid();
        // The index is both the stored content type and the selector extractText uses to choose
        // how the text is built.
        int contentType = message.getIndex();
        long sequence = message.now();
        String text = MessageTextExtractor.extractText(message);
        MessageModel.Status status = MessageModel.Status.SERVER_RECEIVED;
        long timestamp = message.getTimestamp();
        String senderName = message.getPath();
        int rank = message.getLevel();
        boolean content = message.isHidden();
        // Added member ids are joined with commas, e.g. members 5 and 9 give "5,9"; an empty
        // member list gives "".
        String joined = Joiner.on(",").join(UserIds.toIds(message.getAddedMembers()));
        // Member names are kept separately as a serialized config string, so ids and names are
        // stored in parallel fields.
        String memberNames = ConfigSerializer.serialize(MappingUtils.toStrings(message.getAddedMembers())).toString();
        String removedIds = Joiner.on(",").join(UserIds.toIds(message.getRemovedMembers()));
        String removedNames = ConfigSerializer.serialize(MappingUtils.toStrings(message.getRemovedMembers())).toString();
        Optional<SignedEntry> avatarOpt = message.getAvatar();
        // -1 marks a missing avatar entry.
        long infoId = avatarOpt.isPresent() ? avatarOpt.get().getEntityId() : -1L;
        Optional<Attachment> attachmentOpt = message.getPayload();
        // The attachment is wrapped and encoded only when present; without it the stored audio
        // field is "".
        RecordDelegate record = attachmentOpt.isPresent() ? new RecordDelegate(attachmentOpt.get()) : null;
        String audio = record == null ? "" : MessageCodec.encodeMessage(record).toString();
        Optional<ResourceInfo> mediaOpt = message.getExtra();
        String title = mediaOpt.isPresent() ? AppInfoPayload.toMap(mediaOpt.get()).toString() : "";
        long readAt = 0;
        String readBy = "";
        // The title is read a second time as a config descriptor holding read info; a null title
        // skips parsing and keeps readAt 0 and readBy "".
        String remoteDescriptor = message.getTitle();
        if (remoteDescriptor != null) {
            try {
                Config descriptor = ConfigRegistry.parse(remoteDescriptor);
                // A missing "id" key defaults to "0", so readAt becomes 0; e.g. a descriptor with
                // id 42 and p "x" gives readAt 42 and readBy "x".
                String temp = descriptor.containsKey("id") ? descriptor.getString("id") : "0";
                readAt = Long.parseLong(temp);
                readBy = descriptor.containsKey("p") ? descriptor.getString("p") : "";
            } catch (Exception e) {
                AsyncLog.debug("CtGroupChatMessageCacheData: " + e.getMessage());
            }
        }
        RecallEvent event = new RecallEvent(uuid, text, contentType, sequence, timestamp, direction.getValue(), status, senderName, message.getSubtitle(), peerId, joined, memberNames, rank, content, infoId, removedIds, removedNames, message.isHidden2(), audio, title, message.getOwnerId().orNull());
        // readAt and readBy are set after construction because the constructor has no parameters
        // for them.
        event.setReadAt(readAt);
        event.setReadBy(readBy);
        return event;
    }

    /**
     * Same mapping as fromServerMessage, but the status depends on the sequence argument and no
     * read info is parsed from the title.
     */
    private static RecallEvent fromServerMessageAtTime(GroupChatInfo message, long sequence) {
        MessageModel.Direction direction;
        MessageModel.Status status;
        long userId = SettingsStore.getInstance().getUserId();
        long peerId = message.getInitiator().getEntityId();
        if (userId == peerId) {
            direction = MessageModel.Direction.OUT;
        } else {
            direction = MessageModel.Direction.IN;
        }
        String id = message.getUuid();
        int type = message.getIndex();
        long time = message.now();
        String text = MessageTextExtractor.extractText(message);
        // Equal values count as read. For example, sequence 100 with message time 150 gives
        // SERVER_RECEIVED, and sequence 150 or 200 gives READ.
        if (sequence < time) {
            status = MessageModel.Status.SERVER_RECEIVED;
        } else {
            status = MessageModel.Status.READ;
        }
        long timestamp = message.getTimestamp();
        String senderName = message.getPath();
        int rank = message.getLevel();
        boolean group = message.isHidden();
        String joined = Joiner.on(",").join(UserIds.toIds(message.getAddedMembers()));
        String memberNames = ConfigSerializer.serialize(MappingUtils.toStrings(message.getAddedMembers())).toString();
        String removedIds = Joiner.on(",").join(UserIds.toIds(message.getRemovedMembers()));
        String removedNames = ConfigSerializer.serialize(MappingUtils.toStrings(message.getRemovedMembers())).toString();
        Optional<SignedEntry> avatarOpt = message.getAvatar();
        long infoId = avatarOpt.isPresent() ? avatarOpt.get().getEntityId() : -1L;
        Optional<Attachment> attachmentOpt = message.getPayload();
        RecordDelegate record = attachmentOpt.isPresent() ? new RecordDelegate(attachmentOpt.get()) : null;
        String audio = record == null ? "" : MessageCodec.encodeMessage(record).toString();
        Optional<ResourceInfo> resourceOpt = message.getExtra();
        String resource = resourceOpt.isPresent() ? AppInfoPayload.toMap(resourceOpt.get()).toString() : "";
        // The event's sequence slot gets the message's own time, not the sequence argument, which
        // only decides the status.
        return new RecallEvent(id, text, type, time, timestamp, direction.getValue(), status, senderName, message.getSubtitle(), peerId, joined, memberNames, rank, group, infoId, removedIds, removedNames, message.isHidden2(), audio, resource, message.getOwnerId().orNull());
    }

    /**
     * Maps each server message in input order against the same reference value; an empty input
     * gives an empty list.
     */
    public static List<RecallEvent> fromServerMessages(List<GroupChatInfo> incoming, long timestamp) {
        List<RecallEvent> cache = new ArrayList<>();
        for (GroupChatInfo info : incoming) {
            RecallEvent event = fromServerMessageAtTime(info, timestamp);
            cache.add(event);
        }
        return cache;
    }

    /**
     * Builds a received, already-read SYSTEM event whose text is the encoded RevokeMessage.
     * revokedId is also stored where other builders put the peer id.
     */
    private static RecallEvent buildSystemMessage(long revokedId, long timestamp, String referId, long cleared) {
        String raw = RevokeCodecKt.encode(new RevokeMessage(revokedId)).toString();
        // Fixed defaults: rank -1, flag true, info id -1, flag false, audio null and owner null,
        // all with empty names and member strings.
        return new RecallEvent(referId, raw, MessageContent.ContentType.SYSTEM.getValue(), timestamp, cleared, MessageModel.Direction.IN.getValue(), MessageModel.Status.READ, "", "", revokedId, "", "", -1, true, -1L, "", "", false, null, "", null);
    }

    /**
     * Maps a locally held Chat message, copying its status and direction as they are instead of
     * deriving them from the current user.
     */
    public static RecallEvent fromPendingMessage(Chat message) {
        String id = message.getUuid();
        int type = message.getContent().getContentType().getValue();
        long sequence = message.getServerId();
        // Unlike the server paths, the stored text is the encoded content object rather than
        // extractText output.
        String title = MessageTypeDispatcher.encode(message.getContent()).toString();
        MessageModel.Status status = message.getStatus();
        long timestamp = message.getTimestamp();
        int direction = message.getDirection().getValue();
        String author = message.getText();
        int source = message.getPosition();
        boolean summary = message.isRead();
        // Items and members each give a comma-joined id string and a serialized name string, in
        // the same way as added and removed members on the server paths.
        String joined = Joiner.on(",").join(UserIds.toIds(message.getItems()));
        String memberNames = ConfigSerializer.serialize(MappingUtils.toStrings(message.getItems())).toString();
        String removedNames = Joiner.on(",").join(UserIds.toIds(message.getMembers()));
        String sticker = ConfigSerializer.serialize(MappingUtils.toStrings(message.getMembers())).toString();
        Optional<ConversationItemInfo.NamedEntry> entity = message.getInfo();
        // The sort timestamp goes into the slot where the server paths put the initiator id.
        long localId = message.getSortTimestamp();
        long fileId = entity.isPresent() ? entity.get().getEntityId() : -1L;
        Optional<Attachment> optional = message.findAttachment();
        RecordDelegate record = optional.isPresent() ? new RecordDelegate(optional.get()) : null;
        String audio = record == null ? "" : MessageCodec.encodeMessage(record).toString();
        Optional<ResourceInfo> optional2 = message.getSettings();
        String sharedResourceString = optional2.isPresent() ? AppInfoPayload.toMap(optional2.get()).toString() : "";
        return new RecallEvent(id, title, type, sequence, timestamp, direction, status, author, message.getPreviewText(), localId, joined, memberNames, source, summary, fileId, removedNames, sticker, message.isPinned(), audio, sharedResourceString, message.getLastRead().orNull());
    }

    /**
     * The item's version number becomes the revoked id, and its id fills both the sequence slot
     * and the cleared value. The refer id is the current user's uuid.
     */
    public static RecallEvent fromLocalMessage(VersionedItem file) {
        long version = file.getId();
        long userId = file.getVersionNumber();
        DeviceInfoSource account = AppConfig.getInstance().getCurrentUser();
        return buildSystemMessage(userId, version, account.getUuid(), version);
    }

    /**
     * Re-creates the revoke event and keeps the identity of an earlier event when one is given.
     */
    public static RecallEvent fromLocalMessageUpdate(VersionedItem file, RecallEvent previous) {
        long userId = file.getVersionNumber();
        long version = file.getId();
        DeviceInfoSource account = AppConfig.getInstance().getCurrentUser();
        // With no previous event this matches fromLocalMessage; otherwise the previous uuid and
        // sequence are reused, e.g. a previous sequence of 300 is passed as the cleared value even
        // if the item id is 310.
        String referId = previous == null ? account.getUuid() : previous.getUuid();
        long max = previous == null ? version : previous.getSequence();
        return buildSystemMessage(userId, version, referId, max);
    }
}
