/*
 * Hands a chat member list unchanged to ChatStore.saveChatRecords; ProfileSyncHandler calls it
 * with a snapshot's contacts.
 */
package app.chat.receive;

import app.model.text.ChatMember;
import app.sync.ChatStore;

import com.google.common.collect.ImmutableList;

public final class ChatStateListSaver {

    public void saveChatStateList(ImmutableList<ChatMember> chatMembers) {
        ChatStore.getInstance().saveChatRecords(chatMembers);
    }
}
