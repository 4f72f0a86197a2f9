package app.feed.message;

import app.chat.type.ChatType;

/**
 * 消息
 */
public interface Message
{
    // 获取消息ID
    long getMessageId();

    // 获取聊天类型
    ChatType getChatType();
}
