/*
 * Wraps each ItemList member in a ParticipantView that carries a flag saying whether a chat with
 * that member exists. The ids of all members are collected first and ChatStore is asked once for
 * their chat states. Each member is then looked up in that map, and the output keeps the input
 * order.
 */
package app.cache.convert;

import app.conversation.summary.ParticipantView;
import app.util.ids.UserIds;
import app.order.model.ItemList;
import app.sync.ChatStore;
import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;

/**
 * @brief: Helper that converts List<ItemList> into a List<ParticipantView>
 */
public final class ItemListResolver
{
    public static ImmutableList<ParticipantView> resolveItems(final ImmutableList<ItemList> members)
    {
        final List<Long> chatIds = UserIds.toIds(members);
        // One batch query covers every id, instead of one store call per member.
        final ImmutableMap<Long, Boolean> states = historyStore().checkChats(chatIds);

        return FluentIterable.from(members).transform(new Function<ItemList, ParticipantView>()
                                       {
                                           @Override
                                           public ParticipantView apply(final ItemList member) {
                                               final long memberId = member.getEntityId();
                                               // An id missing from the returned map counts as no
                                               // chat. For example, states {5=true} gives true for
                                               // member 5 and false for member 7.
                                               final boolean hasChat = states.containsKey(memberId) ? states.get(memberId) : false;

                                               // Creating a view based on the raw member data and the HasChat flag;
                                               return new ParticipantView(member, hasChat);
                                           }
                                       }).toList();
    }

    private static ChatStore historyStore()
    {
        return ChatStore.getInstance();
    }
}
