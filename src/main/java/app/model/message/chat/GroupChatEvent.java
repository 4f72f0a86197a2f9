/*
 * Concrete GroupMessage that passes every constructor argument straight to its parent and always
 * reports GROUP_CHAT as its chat kind, whatever group type it holds.
 */
package app.model.message.chat;

import com.google.common.base.Optional;

public final class GroupChatEvent extends GroupMessage {

    public GroupChatEvent(long timestamp, Optional<Long> groupId, long timestamp4, app.call.model.AudioChatRequestType groupType, String label) {
        super(timestamp, groupId, timestamp4, groupType, label);
    }

    @Override
    public app.chat.type.ChatType getChatKind() {
        return app.chat.type.ChatType.GROUP_CHAT;
    }
}
