package app.chat.unread;

import app.messages.store.ItemSyncManager;
import app.messages.store.SeenStore;
import app.state.SettingsStore;

import com.google.common.collect.ImmutableSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The unread count of each private chat of the signed-in user: the received incoming messages past
 * the chat's read cursor, plus those the server counts as not yet received (SeenStore). Chats
 * with nothing unread are left out of the map.
 */
public final class ChatUnreadCounter {
    private static final ChatUnreadCounter INSTANCE = new ChatUnreadCounter();

    public static ChatUnreadCounter getInstance() {
        return INSTANCE;
    }

    private ChatUnreadCounter() {
    }

    public Map<Long, Integer> getUnreadCounts(Set<Long> chatIds) {
        Map<Long, Integer> unreceived = SeenStore.getInstance().getCounts(ImmutableSet.copyOf(chatIds));
        long userId = SettingsStore.getInstance().getUserId();
        Map<Long, Integer> counts = new HashMap<>();
        for (long chatId : chatIds) {
            Integer notReceived = unreceived.get(chatId);
            int count = ItemSyncManager.getInstance().countItems(userId, chatId) + (notReceived == null ? 0 : notReceived);
            if (count > 0) {
                counts.put(chatId, count);
            }
        }
        return counts;
    }
}
