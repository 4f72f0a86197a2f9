package com.melnorix.talkmessage.chat.groupchat;

/**
 * Declaration order fixes each constant's ordinal(), so reordering changes those values.
 */
public enum MessageType {

    NORMAL, // 正常消息
    TEXT, // 文本消息
    FILE, // 文件消息
    IMAGE, // 图片消息
    SOUND, // 音频消息
    VIDEO, // 视频消息
    CHATTING,

}
