/*
 * Processes an incoming group chat event. handleGroupEvent runs a fixed sequence. It ensures the
 * initiator is a contact, applies the update and record change, and stores the message or handles
 * a muted one. It then merges the received position into the session, stores names for system
 * events and saves added members. Finally it assembles a Chat, saves it as pending and dispatches
 * it to listeners. Group cache flags and conversation state change only when the sender is not the
 * current user.
 */
package app.chat.receive;

import app.chat.cache.CacheMessageMapper;
import app.chat.event.vibrate.VibrationType;
import app.chat.event3.GroupChatInfo;
import app.chat.event3.MemberEvent;
import app.chat.group.GroupChatManager;
import app.chat.list.ConversationStore;
import app.chat.message.assembly.CtGroupChatMessageAssembler;
import app.chat.message.handler.BaseMessageHandler;
import app.util.ids.UserIds;
import app.event.dispatch.ChatEventDispatcher;
import app.message.model.MessageContent;
import app.messages.store.MessageSyncManager;
import c.h.b.l.chat.Chat;
import c.h.b.l.contact.ContactEntry;
import app.model.message.MessageModel;
import app.privacy.ConversationKey;
import app.privacy.ProfileInfo;
import app.session.listener.SessionEventHub;
import app.sync.ChatStore;
import app.sync.ContentStore;
import app.sync.GroupMemberStore;
import app.sync.pending.PendingSync;
import app.sync.state2.ChangeSync;
import im.group.event.GroupEventType;

import com.google.common.collect.ImmutableSet;

import java.util.HashSet;
import java.util.Set;

public final class GroupMessageHandler extends BaseMessageHandler {
    /**
     * Content types that never update conversation state in handleGroupMessage, even from a sender
     * the user follows.
     */
    private static final ImmutableSet<Integer> systemMessageTypes = ImmutableSet.of(
            MessageContent.ContentType.SYSTEM.getValue(),
            MessageContent.ContentType.VIBRATION.getValue(),
            MessageContent.ContentType.AUDIO_CHAT.getValue()
    );

    /**
     * Returns without change when the current user sent the message. The flag checks are
     * independent, so one event can set several cache states, all stamped with now(). For example,
     * a public event whose added members include the current user runs both markCacheRead and
     * markCacheRecalled. getUpdatedAt serves as the group id throughout.
     */
    private void handleGroupMessage(GroupChatInfo info) {
        GroupChatManager store = GroupChatManager.getInstance();
        long groupId = info.getUpdatedAt();
        long selfUserId = getSelfId();
        long senderId = info.getInitiator().getEntityId();
        if (selfUserId != senderId) {
            // The read mark is set only when the current user is among the added members.
            Set<Long> members = new HashSet<>(UserIds.toIds(info.getAddedMembers()));
            if (members.contains(selfUserId)) {
                store.markCacheRead(groupId, info.now());
            }

            if (info.isHidden2()) {
                store.markCacheDelivered(groupId, info.now());
            }

            if (info.isPublic()) {
                store.markCacheRecalled(groupId, info.now());
            }

            if (!info.isMuted()) {
                GroupMemberStore messageStore = GroupMemberStore.getInstance();
                // The state changes only when the message is not muted, the user follows this
                // sender in the group, and the type is not a system type.
                if (messageStore.hasEntry(groupId, senderId) && !systemMessageTypes.contains(info.getIndex())) {
                    ConversationStore.getInstance().updateConversationState(groupId, info.now());
                }
            }

            // A join-group request marks the group cache deleted, separately from the muted check
            // above.
            if (MessageContent.ContentType.JOIN_GROUP_REQUEST.getValue() == info.getIndex()) {
                store.markCacheDeleted(groupId, info.now());
            }
        }
    }

    /**
     * For each added member, an empty stored profile is replaced by a new ContactEntry for that
     * id. The member's label is then set through withCountry and the profile is saved. No member
     * list means no store access.
     */
    private void saveMembers(MemberEvent ev) {
        if (!ev.getAddedMembers().isEmpty()) {
            ContentStore store = getRepository();
            for (ConversationKey member : ev.getAddedMembers()) {
                ProfileInfo entity = store.getItemOf(member.getEntityId());
                if (entity.isEmpty()) {
                    entity = new ContactEntry(member.getEntityId());
                }

                entity.withCountry(member.getLabel());
                store.saveRecipient(entity);
            }
        }
    }

    /**
     * A chat record is saved only when a description is present. It is keyed by chat type and the
     * updated-at value used as group id, and carries the uuid and initiator id.
     */
    private void saveGroupInfo(MemberEvent ev) {
        if (ev.getDescription().isPresent()) {
            ChatStore.getInstance().saveChatRecord(ev.getChatType(), ev.getUpdatedAt(),
                    ev.getDescription().get(), ev.getUuid(), ev.getInitiator().getEntityId());
        }
    }

    /**
     * When isGroupMuted is false for this group and message id, the mapped message and the group
     * info are saved. When it is true, only a vibration of subtype GROUP_OWNER_VIBRATE_MEMBERS
     * sent by the current user is acted on. It is marked received and saved as SERVER_RECEIVED
     * with the same version and timestamp. Other muted messages are not stored. handleGroupMessage
     * runs in both branches.
     */
    private void handleMessageStored(GroupChatInfo info) {
        long groupId = info.getUpdatedAt();
        GroupChatManager store = GroupChatManager.getInstance();
        String messageId = info.getUuid();
        boolean isSilent = store.isGroupMuted(groupId, messageId);
        if (!isSilent) {
            store.saveMessage(groupId, CacheMessageMapper.fromServerMessage(info));
            saveGroupInfo(info);
        } else {
            long initiatorId = info.getInitiator().getEntityId();
            if (initiatorId == getSelfId()) {
                int messageType = info.getIndex();
                int subType = info.getCount();
                if (messageType == MessageContent.ContentType.VIBRATION.getValue() &&
                        subType == VibrationType.GROUP_OWNER_VIBRATE_MEMBERS.getValue()) {
                    long version = info.now();
                    long timestamp = info.getTimestamp();
                    MessageSyncManager.getInstance().markReceived(getSelfId(), groupId,
                            messageId, version, timestamp, info.getOwnerId().orNull());
                    PendingSync.getInstance().saveState(groupId, messageId,
                            MessageModel.Status.SERVER_RECEIVED, version, timestamp, info.getOwnerId().orNull());
                }
            }
        }
        handleGroupMessage(info);
    }

    /**
     * Only SYSTEM content goes on to handleSystemEvent; any other type is ignored here.
     */
    private void handleSystemType(MemberEvent ev) {
        MessageContent.ContentType type = MessageContent.ContentType.from(ev.getIndex());
        switch (type) {
            case SYSTEM:
                handleSystemEvent(ev);
                break;
        }
    }

    /**
     * Uses the same create-or-update step as saveMembers, but takes each target's id and name
     * instead of the added members' label.
     */
    private void saveUserNames(MemberEvent ev) {
        ContentStore store = getRepository();
        for (MemberEvent.TargetRef ref : ev.getTargets()) {
            long refId = ref.getId();
            ProfileInfo entity = store.getItemOf(refId);
            if (entity.isEmpty()) {
                entity = new ContactEntry(refId);
            }

            entity.withCountry(ref.getName());
            store.saveRecipient(entity);
        }
    }

    /**
     * Only the listed group event types store target names; all other types pass through the
     * switch unchanged.
     */
    private void handleSystemEvent(MemberEvent ev) {
        GroupEventType type = GroupEventType.from(ev.getCount());
        switch (type) {
            case INVITE_JOIN_GROUP:
            case JOIN_GROUP:
            case QUIT_GROUP:
            case MEMBER_KICKED_OUT_OF_GROUP:
            case USER_DECLINED_JOIN_GROUP:
            case ADD_GROUP_ADMIN:
            case CANCEL_GROUP_ADMIN:
            case MUTE_USER_IN_GROUP:
            case PRONHIBIT_CLOSE:
            case AUDIO:
            case Video:
                saveUserNames(ev);
                break;
        }
    }

    /**
     * Base-class listeners receive the chat before the profile event is sent.
     */
    private void notifyListeners(Chat chat) {
        super.dispatchEvent(chat);
        ChatEventDispatcher.getInstance().notifyProfileEvent(chat);
    }

    protected SessionEventHub getMessageDao() {
        return SessionEventHub.getInstance();
    }

    @Override
    protected ContentStore getRepository() {
        return ContentStore.getInstance();
    }

    /**
     * The Chat is assembled only after every store write above and is saved as pending before
     * listeners are notified.
     */
    public void handleGroupEvent(GroupChatInfo info) {
        ensureContact(info.getInitiator());
        applyUpdate(info);
        ChangeSync.getInstance().applyRecordChange(info.getInitiator());
        handleMessageStored(info);
        updateMessageSession(info);
        handleSystemType(info);
        saveMembers(info);
        Chat chat = CtGroupChatMessageAssembler.assembleCtGroupMessage(info);
        PendingSync.getInstance().saveEntry(getSelfId(), chat);
        notifyListeners(chat);
    }

    /**
     * The group's last received position is the message's sequence (now(), as ChatMessageHandler
     * takes it for private chats); getRevision is the join source.
     */
    protected void updateMessageSession(MemberEvent ev) {
        getMessageDao().merge(ev.getUpdatedAt(), ev.now());
    }
}
