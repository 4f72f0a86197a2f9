/*
 * Turns a list of group MessageRecords into ConversationMessage snapshots, one per record whose id
 * has an entry in the given GroupInfo map, in input order.
 */
package app.chat.snapshot;

import app.chat.model.conversation.ConversationMessage;
import app.chat.unread.RecentUnreadCounter;
import app.conversation.model.message.MessageRecord;
import app.group.detail.GroupInfo;
import app.util.mapping.IdSets;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

// 群聊信息
public final class ConversationSnapshotList {

    public static List<ConversationMessage> buildSnapshots(List<MessageRecord> records,
            Map<Long, GroupInfo> chestInfos) {
        List<ConversationMessage> result = new ArrayList<>();
        Set<Long> groupIds = IdSets.collectIdSet(records);
        // Unread counts for all ids are fetched in one call before the loop.
        Map<Long, Integer> recentUnreadMap = RecentUnreadCounter.getInstance().getUnreadCounts(groupIds);

        for (MessageRecord record : records) {
            long groupId = record.getMillis();
            GroupInfo groupInfo = chestInfos.get(groupId);

            // Records without a GroupInfo are skipped because buildSnapshot reads the chat id from
            // it.
            if (groupInfo == null) continue;

            // An id absent from the unread map gets a count of 0.
            int recentUnreadCount = 0;
            if (recentUnreadMap.containsKey(groupId)) {
                recentUnreadCount = recentUnreadMap.get(groupId);
            }

            ConversationMessage item = ConversationSnapshot.buildSnapshot(
                    record,
                    groupInfo,
                    recentUnreadCount
            );
            result.add(item);
        }
        return result;
    }
}
