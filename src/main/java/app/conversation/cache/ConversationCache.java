package app.conversation.cache;

import app.conversation.model.message.MessageEntry;
import app.conversation.model.message.MessageRecord;
import im.chat.session.GroupChatSession;
import app.model.message.MessageModel;
import app.order.model.OrderState;
import app.util.collect.StringUtils;
import app.model.event.DeliveryEvent;
import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class that keeps track of conversations information.
 */

public abstract class ConversationCache extends BaseMessageCache {

    /**
     * Builds an id-to-name lookup from the given groups. If two groups share an id, the later one
     * in the list wins.
     */
    private Map<Long, String> participantNameMap(List<OrderState> groups) {
        Map<Long, String> groupNames = new HashMap<>();
        for (OrderState group : groups) {
            groupNames.put(group.getEntityId(), group.getDisplayName());
        }
        return groupNames;
    }

    public abstract List<? extends MessageRecord> getConversations();

    /**
     * Returns the sequence of the given message id or -1.
     * @param id the message id whose sequence to retrieve
     * @return  the sequence of the given message id or -1
     */
    public final long sequenceOf(long id) {
        // The entry is cast to MessageRecord, so this cache must hold only MessageRecord entries.
        // A record built with the four-argument constructor also reports -1, so -1 alone does not
        // prove the id is missing.
        Optional<? extends MessageEntry> entry = findEntry(id);
        return entry.isPresent() ? ((MessageRecord)entry.get()).getSequence() : -1L;
    }

    /**
     * Delete a message entry if its sender matches the sender of the given event.
     * @param event the DeliveryEvent linked to the message to be deleted.
     */
    protected final void deleteIfMatches(DeliveryEvent event) {
        // The entry is deleted only when its cached session id equals the event sender exactly,
        // with case counted. If nothing is cached or the ids differ, the cache is left as it was.
        long    id = event.getMessageId();
        Optional<String> sender = findSender(id);
        if (sender.isPresent() && StringUtils.equalsCaseSensitive(sender.get(), event.getUuid())) {
            deleteEntry(id);
        }
    }

    /**
     * Update sequence for message entry matching given msg id if present.
     * @param msgId the message id whose sequence to set
     * @param seq   sequence of message to be updated in cache
     * @return true if the sequence was updated for present entry
     */
    public final boolean updateSequence(long msgId, long seq) {
        // Returns false both when no entry exists and when the sequence already equals seq, so
        // true means a value actually changed.
        Optional<? extends MessageEntry> entry = findEntry(msgId);
        boolean ret = false;
        if (entry.isPresent()) {
            if (seq != ((MessageRecord)entry.get()).getSequence()) {
                ((MessageRecord)entry.get()).setSequence(seq);
                ret = true;
            }
        }
        return ret;
    }

    public final void updateMessage(long messageId, String sessionId, MessageModel.Status status,
      long lastMsgTime, long time, Long expireTime) {
        // Nothing changes unless the entry's session id matches exactly. The record timestamp and
        // the session's state, last message time and expire time are then set together. expireTime
        // may be null and is passed on unchanged.
        Optional<? extends MessageEntry> entry = findEntry(messageId);
        if (entry.isPresent()) {
            Optional<GroupChatSession> info = ((MessageRecord)entry.get()).getInfo();
            if (info.isPresent() && StringUtils.equalsCaseSensitive(info.get().getSessionId(), sessionId)) {
                ((MessageRecord) entry.get()).setTimestamp(time);
                info.get().setState(status);
                info.get().setLastMessageTime(lastMsgTime);
                info.get().setExpireTime(expireTime);
            }
       }
    }

    public final void syncDisplayNames(List<OrderState> groups) {
        // The cache is loaded before iterating. A session whose group id is not in the list keeps
        // its current name.
        ensureLoaded();
        Map<Long, String> groupNameMap = participantNameMap(groups);
        for (MessageRecord conversation : getConversations()) {
            Optional<GroupChatSession> info = conversation.getInfo();
            if (info.isPresent()) {
                GroupChatSession chatInfo = info.get();
                long groupId = chatInfo.getGroupId();
                if (groupNameMap.containsKey(groupId)) {
                    chatInfo.setGroupName(groupNameMap.get(groupId));
                }
            }
        }
    }

    @Override
    protected final Optional<GroupChatSession> findMessageInfo(long id) {
        // Absent when either the entry or its session is missing.
        Optional<GroupChatSession> ret = Optional.absent();
        Optional<? extends MessageEntry> e = findEntry(id);
        if (e.isPresent()) {
            ret = ((MessageRecord)e.get()).getInfo();
        }
        return ret;
    }

}
