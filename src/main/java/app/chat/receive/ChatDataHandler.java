/*
 * Applies a timed batch of member events to the local chat stores. handleMsgBatch first records
 * the batch's TTL in SettingsStore when it is present, then dispatchMsgs hands each event to the
 * group or private path by its chat type. Each path checks its manager first, and only when that
 * check returns true does it update the sync status with the current server time and save the
 * mapped message.
 */
package app.chat.receive;

import app.chat.cache.CacheMessageMapper;
import app.chat.cache.ChatMessageMapper;
import app.chat.event3.GroupChatInfo;
import app.chat.event3.MemberEvent;
import app.chat.event3.PrivateChatInfo;
import app.chat.group.GroupChatManager;
import app.chat.group.PrivateChatManager;
import app.clock.ServerClockBase;
import app.messages.store.ItemSyncManager;
import app.messages.store.MessageSyncManager;
import app.sync.SettingsStore;
import app.sync.value.TimedValue;

import com.google.common.collect.ImmutableList;

public final class ChatDataHandler extends ServerClockBase {

    private void applyGroupMsg(GroupChatInfo msg) {
        GroupChatManager manager = GroupChatManager.getInstance();
        // The event's update time is used both for the isGroupMuted check and as the sync time
        // passed to updateStatus and saveMessage.
        long syncTime = msg.getUpdatedAt();
        if (manager.isGroupMuted(syncTime, msg.getUuid())) {
            MessageSyncManager.getInstance().updateStatus(getServerTime(), syncTime, msg.getUuid(), msg.getRevision());
            manager.saveMessage(syncTime, CacheMessageMapper.fromServerMessage(msg));
        }
    }

    private void applyPrivateMsg(PrivateChatInfo msg) {
        PrivateChatManager manager = PrivateChatManager.getInstance();
        if (manager.isMuted(msg.getUuid())) {
            ItemSyncManager.getInstance().setItemState(getServerTime(), msg.getUuid(),
                    msg.getRevision());
            manager.saveMessage(ChatMessageMapper.fromServerEntry(msg));
        }
    }

    private void dispatchMsgs(Iterable<MemberEvent> events) {
        for (MemberEvent event : events) {
            // Events of other chat types are skipped; the casts below assume getChatType matches
            // the concrete event class.
            switch (event.getChatType()) {
                case PRIVATE_CHAT:
                    applyPrivateMsg((PrivateChatInfo) event);
                    break;
                case GROUP_CHAT:
                    applyGroupMsg((GroupChatInfo) event);
                    break;
            }
        }
    }

    public void handleMsgBatch(TimedValue<ImmutableList<MemberEvent>> value) {
        if (value.getTtl().isPresent()) {
            SettingsStore.getInstance().setLastUpdate(value.getTtl());
        }
        dispatchMsgs(value.getValue());
    }
}
