package app.chat.unread;

import app.chat.conversation.ConversationComponents;
import app.chat.group.GroupChatManager;
import app.messages.store.CountStore;
import app.state.SettingsStore;

import com.google.common.collect.ImmutableSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The unread count of each group chat of the signed-in user: the received incoming messages past
 * the group's read time, plus those the server counts as not yet received (CountStore). Groups
 * with nothing unread are left out of the map.
 */
public final class RecentUnreadCounter {
    private static final RecentUnreadCounter INSTANCE = new RecentUnreadCounter();

    public static RecentUnreadCounter getInstance() {
        return INSTANCE;
    }

    private RecentUnreadCounter() {
    }

    public Map<Long, Integer> getUnreadCounts(Set<Long> groupIds) {
        Map<Long, Integer> unreceived = CountStore.getInstance().getCounts(ImmutableSet.copyOf(groupIds));
        long userId = SettingsStore.getInstance().getUserId();
        Map<Long, Integer> counts = new HashMap<>();
        for (long groupId : groupIds) {
            Integer notReceived = unreceived.get(groupId);
            int count = ConversationComponents.getInstance().getCursor().countUnreadAfter(userId, groupId,
                    GroupChatManager.getInstance().getLongValue(groupId)) + (notReceived == null ? 0 : notReceived);
            if (count > 0) {
                counts.put(groupId, count);
            }
        }
        return counts;
    }
}
