package com.melnorix.talkmessage.chat;

/**
 * Kinds of rows in the chat list. BotWelcomeTask looks for BOT_WELCOME to avoid adding a second
 * welcome.
 */
public enum MessageType {

    // 接收到的文字消息
    MESSAGE_FROM,

    // 发出去的文字消息
    MESSAGE_TO,

    // 群组消息提示
    MESSAGE_GROUP_TIPS,

    // 自己发出去的群消息
    MESSAGE_GROUP_TO,

    // 别人发给自己的群消息
    MESSAGE_GROUP_FROM,

    // 系统消息提示
    MESSAGE_TIPS,

    // 未读消息的条目
    MESSAGE_UNREAD,

    // 日期的条目
    DATE,

    ADD_STRANGER,

    // 邀请未注册用户
    MESSAGE_INVITE_UNREGISTER_USER,

    // 语音通话
    AUDIO_CHAT,

    // 机器聊天欢迎语
    BOT_WELCOME,

    JOIN_GROUP_REQUEST,

    // 未识别
    UNKNOWN;

}
