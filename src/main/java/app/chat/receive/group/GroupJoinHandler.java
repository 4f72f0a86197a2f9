/*
 * Processes group join-request messages. handle keeps only join requests for which isGroupMuted
 * returns true, then reassigns the stored item, saves the mapped message, assembles a Chat, clears
 * the pending-sync marker if it points at this uuid, and publishes the Chat. A new instance is
 * created per call and keeps no state.
 */
package app.chat.receive.group;

import app.cache.store2.StoreRecordBase;
import app.chat.cache.CacheMessageMapper;
import chat.conversation.ConversationItemInfo;
import app.chat.event3.GroupChatInfo;
import app.chat.event3.MemberEvent;
import app.chat.group.GroupChatManager;
import app.chat.message.assembly.CtGroupChatMessageAssembler;
import app.factory.ComponentAccess;
import app.message.model.MessageContent;
import c.h.b.l.chat.Chat;
import app.sync.pending.PendingSync;
import app.util.collect.StringUtils;
import im.chat.event.RecallEvent;

public final class GroupJoinHandler {

    /**
     * Compares the content type decoded from the entry index with JOIN_GROUP_REQUEST.
     */
    private boolean isJoinGroupRequest(GroupChatInfo entry) {
        return MessageContent.ContentType.from(entry.getIndex())
                == MessageContent.ContentType.JOIN_GROUP_REQUEST;
    }

    private GroupChatManager getConversationManager() {
        return GroupChatManager.getInstance();
    }

    /**
     * The entry is cast back to GroupChatInfo for mapping, and the message is saved under the
     * entry's updatedAt.
     */
    private void saveJoinInfo(MemberEvent entry) {
        RecallEvent message = CacheMessageMapper.fromServerMessage((GroupChatInfo) entry);
        getConversationManager().saveMessage(entry.getUpdatedAt(), message);
    }

    private void publish(ConversationItemInfo entry) {
        ComponentAccess.getDatabase().notifyTalkMessage(entry);
    }

    /**
     * Reads the pending-sync value stored under the record's unread total. A missing value falls
     * back to a string so the comparison still runs, and deletion happens only on an exact,
     * case-sensitive uuid match.
     */
    private void clearGroupCache(Chat record) {
        StoreRecordBase repository = PendingSync.getInstance();
        String readUuid = repository.readStored(record.getUnreadTotal()).or("");
        if (StringUtils.equalsCaseSensitive(readUuid, record.getUuid())) {
            repository.markDeleted(record.getUnreadTotal());
        }
    }

    /**
     * Only join requests for which isGroupMuted returns true are processed; all others are dropped
     * silently. The stored request with this uuid is dropped (assignItem) and the message saved anew
     * before the cache check and publish.
     */
    public void handle(GroupChatInfo entry) {
        GroupChatManager manager = getConversationManager();
        if (isJoinGroupRequest(entry) && manager.isGroupMuted(entry.getUpdatedAt(), entry.getUuid())) {
            // Must run before saveJoinInfo so the stored request with this uuid is replaced rather
            // than duplicated.
            manager.assignItem(entry.getUpdatedAt(), entry.getUuid(), entry.now());
            this.saveJoinInfo(entry);
            Chat conversation = CtGroupChatMessageAssembler.assembleCtGroupMessage(entry);
            this.clearGroupCache(conversation);
            this.publish(conversation);
        }
    }

}
