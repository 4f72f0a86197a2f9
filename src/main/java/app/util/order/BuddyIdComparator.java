/*
 * Orders conversation items by ascending server id.
 */
package app.util.order;

import chat.conversation.ConversationItemInfo;

import com.google.common.primitives.Longs;

import java.util.Comparator;

public final class BuddyIdComparator implements Comparator<ConversationItemInfo> {
    @Override
    public int compare(ConversationItemInfo leftChatBean, ConversationItemInfo rightChatBean) {
        // Longs.compare returns the sign without subtracting, so extreme ids cannot overflow the
        // int result.
        return Longs.compare(leftChatBean.getServerId(), rightChatBean.getServerId());
    }
}
