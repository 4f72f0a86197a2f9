/*
 * Integer result codes for call requests: 0 is success and each other value names one reason a
 * call cannot go ahead, such as calling oneself, a busy peer, a block or a missing room.
 */
package com.netease.nim.avchatkit.controll;

/**
 * 业务返回码
 */

public class AVChatServiceCode {
    public static final int SUCCESS = 0;            // 成功
    public static final int FAILED = 1;             // 失败（参数错误）
    public static final int NO_SEND_TO_MYSELF = 2;  // 不能给自己发起单聊
    public static final int IN_A_VOICE_CALL = 3;    // 正在进行语音通话
    public static final int IN_A_VIDEO_CALL = 4;    // 正在进行视频通话
    public static final int IS_PULL_BLACK = 5;      // 拉黑操作
    public static final int IS_BLACKED_OUT = 6;     // 被对方拉黑
    public static final int THE_OTHER_IS_BUSY = 7;  // 对方正忙，忽略此次呼叫
    public static final int AV_CHAT_ROOM_NOT_EXIST = 8; // 通话房间不存在
    public static final int MESSAGE_TYPE_ERROR = 9; // 消息类型错误

    public static final int FRIEND_VERIFICATION = 10;  // 对方开启了好友验证，非好友关系
}
