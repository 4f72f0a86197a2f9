/*
 * Routes member events by chat type: a GROUP_CHAT event is cast to GroupChatInfo and handed to a
 * new GroupJoinHandler, and every other type is ignored.
 */
package app.chat.receive.group;

import app.chat.event3.GroupChatInfo;
import app.chat.event3.MemberEvent;

public final class GroupChatDispatcher {
    
    private void delegateJoin (GroupChatInfo entry) {
        new GroupJoinHandler().handle(entry);
    }

    public void onMessage (MemberEvent entry) {
        switch (entry.getChatType()) {
            case GROUP_CHAT:
                delegateJoin((GroupChatInfo) entry);
                break;
        }
    }

}
