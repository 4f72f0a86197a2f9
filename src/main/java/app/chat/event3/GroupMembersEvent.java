/*
 * Contract for an Emptiable group member list: chat type, group id and the member events.
 */
package app.chat.event3;

import app.chat.type.ChatType;
import app.util.Emptiable;

import java.util.List;

public interface GroupMembersEvent extends Emptiable {
    ChatType getChatType();

    long getGroupId();

    List<GroupMemberEvent> getMembers();
}
