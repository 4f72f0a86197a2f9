/*
 * A one-to-one feed message. It adds no fields and always reports PRIVATE_CHAT as its chat type.
 */
package app.feed.message;

import app.chat.type.ChatType;

/**
 * 私聊消息
 */
public final class PrivateMessage extends BaseMessage
{
    public PrivateMessage(long createTime, long sendTime, long updateTime, String content, int type, long messageId, String title)
    {
        super(createTime, sendTime, updateTime, content, type, messageId, title);
    }

    @Override
    public ChatType getChatType()
    {
        return ChatType.PRIVATE_CHAT;
    }

}
