/*
 * A feed message that belongs to a group chat. It adds a group ID and always reports GROUP_CHAT as
 * its chat type.
 */
package app.feed.message;

import app.chat.type.ChatType;

/**
 * 群消息
 */
public final class GroupMessage extends BaseMessage 
{
    // 群ID
    private final long groupId;

    /**
     * Takes groupId before messageId, while the super call takes messageId before the trailing
     * argument. Two adjacent long arguments swapped at a call site still compile.
     */
    public GroupMessage(long createTime, long sendTime, long updateTime, String content, int type, long groupId, long messageId, String title)
    {
        super(createTime, sendTime, updateTime, content, type, messageId, title);
        this.groupId = groupId;
    }

    @Override
    public ChatType getChatType()
    {
        return ChatType.GROUP_CHAT;
    }

    public long getGroupId()
    {
        return this.groupId;
    }
}
