/*
 * Orders conversations by name in descending lexicographic order; a null name throws
 * NullPointerException.
 */
package com.melnorix.talkmessage.chat.conversation;

import java.util.Comparator;

public class ConversationTimeComparator implements Comparator<ConversationInfo> {

    @Override
    public int compare(ConversationInfo o1, ConversationInfo o2) {
        return o2.getName().compareTo(o1.getName());
    }
}
