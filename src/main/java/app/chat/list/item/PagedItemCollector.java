package app.chat.list.item;

import app.cache.store.MemberIdCache;
import app.chat.list2.ConversationCache;
import app.order.model.ItemList;

import com.google.common.collect.ImmutableList;

/**
 * The bots among a group's members, as the group's bot list shows them.
 */
public final class PagedItemCollector {

    public ImmutableList<ItemList> collectPagedItems(long groupId) {
        return ImmutableList.copyOf(ConversationCache.getInstance()
                .getBotEntries(MemberIdCache.getInstance().getMemberIds(groupId)).values());
    }
}
