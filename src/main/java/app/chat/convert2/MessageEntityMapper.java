/*
 * Converts a conversation-layer group member into the app.model.group GroupMember by copying its
 * entity id, join time, last-seen value and muted flag. It is used through a single eagerly
 * created instance.
 */
package app.chat.convert2;

import app.convert.AbstractConverter;
import app.model.group.GroupMember;

public class MessageEntityMapper extends AbstractConverter {
    private static final MessageEntityMapper instance = new MessageEntityMapper();

    public static MessageEntityMapper getInstance() {
        return instance;
    }

    private MessageEntityMapper() {
    }

    @Override
    public GroupMember convert(app.model.conversation.GroupMember src) {
        return new GroupMember(src.getEntityId(), src.getJoinTime(), src.getLastSeen(), src.getMuted());
    }
}
