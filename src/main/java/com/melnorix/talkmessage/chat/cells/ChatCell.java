/*
 * Every chat row implements this contract: it builds or reuses its View and reports which CellType
 * it is. CellType lists the row kinds. They cover system rows such as the unread marker, date,
 * stranger and bot prompts, group tips and invites. They also cover sent and received rows for
 * one-to-one and group chats, split by content, plus transfer and red-packet rows and audio/video
 * call rows.
 */
package com.melnorix.talkmessage.chat.cells;

import android.view.View;
import android.view.ViewGroup;

/**
 * BaseChatCell implements this interface but leaves both methods abstract, so concrete row classes
 * supply them.
 */
public interface ChatCell {

    /**
     * The final modifier on reuse has no effect on implementing methods, which may declare the
     * parameter either way.
     */
    View createView(final View reuse, ViewGroup parent);

    /**
     * Returns one CellType constant identifying the row kind.
     */
    CellType getType();

    /**
     * ordinal() and values() follow declaration order, so inserting or reordering constants
     * changes the ordinal of every constant after the change, while adding at the end keeps
     * existing ordinals. Most names give direction and scope, such as PERSONAL_SEND_ and
     * GROUP_RECEIVE_. The call kinds ending in _NIM put SEND_ or RECEiVE_ first, spelled with a
     * lowercase i, and valueOf lookups must match that spelling exactly.
     */
    enum CellType {
        /**
         * 未读消息
         */
        UNREAD,
        DATE,
        /**
         * 添加陌生人
         */
        ADD_STRANGER,
        /**
         * 机器人欢迎页
         */
        BOT_WELCOME,
        /**
         * 添加新人消息
         */
        INVITE_UNREGISTER_USER,
        TALK,
        FROM,
        TO,
        /**
         * 单人发文本(自己)
         */
        TO_TEXT,
        /**
         * 群聊中发送位置（自己）
         */
        GROUP_SEND_LOCATION,
        /**
         * 单人发语音(自己)
         */
        TO_SOUND,
        /**
         * 单人发贴纸(自己)
         */
        TO_STICKER,
        /**
         * 单人发表情(自己)
         */
        TO_POKE,
        /**
         * 单人发震动(自己)
         */
        SEND_VIBRATION,
        /**
         * 聊天中图片消息(自己)
         */
        SECURED_SEND_IMAGE,
        /**
         * 聊天中语音消息(自己)
         */
        SECURED_SEND_SOUND,
        /**
         * 聊天中视频消息(自己)
         */
        SECURED_SEND_VIDEO,
        /**
         * 聊天中GIF消息(自己)
         */
        SECURED_SEND_GIF,
        /**
         * 单人聊天发送文本(自己)
         */
        PERSONAL_SEND_TEXT,
        /**
         * 单人聊天发送图像(自己)
         */
        PERSONAL_SEND_IMAGE,
        /**
         * 单人聊天发送视频消息(自己)
         */
        PERSONAL_SEND_VIDEO,
        /**
         * 单人聊天发送名片(自己)
         */
        PERSONAL_SEND_CARD,
        /**
         * 单人聊天发送机器人名片(自己)
         */
        PERSONAL_SEND_BOT_CARD,
        /**
         * 单人聊天发送位置(自己)
         */
        PERSONAL_SEND_LOCATION,
        /**
         * 单人聊天发送文件消息(自己)
         */
        PERSONAL_SEND_FILE,
        /**
         * 单人聊天发送文件中转语消息(自己)
         */
        PERSONAL_SEND_AUDIO_FILE,
        /**
         * 单人聊天发送GIF(自己)
         */
        PERSONAL_SEND_GIF,
        /**
         * 单人聊天发送红包(自己)
         */
        PERSONAL_SEND_REDPACKET,
        /**
         * 单人聊天发送链接消息(自己)
         */
        PERSONAL_SEND_LINK_MESSAGE,
        /**
         * 单人聊天接收图像(对方)
         */
        PERSONAL_RECEIVE_IMAGE,
        /**
         * 单人聊天接收语音消息(对方)
         */
        PERSONAL_RECEIVE_SOUND,
        /**
         * 单人聊天接收视频(对方)
         */
        PERSONAL_RECEIVE_VIDEO,
        /**
         * 单人聊天接收位置信息(对方)
         */
        PERSONAL_RECEIVE_LOCATION,
        /**
         * 单人聊天接收贴纸消息(对方)
         */
        PERSONAL_RECEIVE_STICKER,
        /**
         * 单人聊天接收表情(对方)
         */
        PERSONAL_RECEIVE_POKE,
        /**
         * 单人聊天接收名片(对方)
         */
        PERSONAL_RECEIVE_CARD,
        /**
         * 单人聊天接收机器人名片(对方)
         */
        PERSONAL_RECEIVE_BOT_CARD,
        /**
         * 单人聊天接收震动(对方)
         */
        PERSONAL_RECEIVE_VIBRATION,
        /**
         * 单人聊天接收GIF(对方)
         */
        PERSONAL_RECEIVE_GIF,
        /**
         * 单人聊天接收文件中转消息
         */
        PERSONAL_RECEIVE_AUDIO_FILE,
        /**
         * 单人聊天接收文件(对方)
         */
        PERSONAL_RECEIVE_FILE,
        /**
         * 单人聊天接收红包(对方)
         */
        PERSONAL_RECEIVE_RED_PACKET,
        /**
         * 单人聊天接收链接(对方)
         */
        PERSONAL_RECEIVE_LINK_MESSAGE,
        /**
         * 群会话提示
         */
        GROUP_TIPS,
        /**
         * 群聊发送文本消息(本人)
         */
        GROUP_SEND,
        /**
         * 群聊发送图片消息（自己）
         */
        GROUP_SEND_IMAGE,
        /**
         * 群聊发送视频消息（自己）
         */
        GROUP_SEND_VIDEO,
        /**
         * 群聊发送语音消息（自己）
         */
        GROUP_SEND_SOUND,
        /**
         * 群聊发送贴纸消息(自己)
         */
        GROUP_SEND_STICKER,
        /**
         * 群聊发送表情消息(自己)
         */
        GROUP_SEND_POKE,
        /**
         * 群聊发送名片消息(自己)
         */
        GROUP_SEND_CARD,
        /**
         * 群聊发送机器人名片消息(自己)
         */
        GROUP_SEND_BOT_CARD,
        /**
         * 群聊发送文件消息(自己)
         */
        GROUP_SEND_FILE,
        /**
         * 群聊发送文件中转语消息(自己)
         */
        GROUP_SEND_AUDIO_FILE,

        /**
         * 群聊发送GIF消息(自己)
         */
        GROUP_SEND_GIF,
        /**
         * 群聊发送红包(自己)
         */
        GROUP_SEND_REDPACKET,
        /**
         * 群聊发送链接(自己)
         */
        GROUP_SEND_LINK_MESSAGE,
        /**
         * 群聊接收文本消息
         */
        GROUP_RECEIVE_NORMAL,
        /**
         * 群聊接收自定义表情
         */
        GROUP_RECEIVE_EMOTION,
        /**
         * 群聊接收语音(对方)
         */
        GROUP_RECEIVE_SOUND,
        /**
         * 群聊接收图片(对方)
         */
        GROUP_RECEIVE_IMAGE,
        /**
         * 群聊接收视频(对方)
         */
        GROUP_RECEIVE_VIDEO,
        /**
         * 群聊接收位置(对方)
         */
        GROUP_RECEIVE_LOCATION,
        /**
         * 群聊接收表情(对方)
         */
        GROUP_RECEIVE_POKE,
        /**
         * 群聊接收名片(对方)
         */
        GROUP_RECEIVE_CARD,
        /**
         *  群聊接收机器人名片(对方)
         */
        GROUP_RECEIVE_BOT_CARD,
        /**
         * 群聊接收震动(对方)
         */
        GROUP_RECEIVE_VIBRATION,
        /**
         * 群聊接收gif(对方)
         */
        GROUP_RECEIVE_GIF,
        /**
         * 群聊接收文件中转消息
         */
        GROUP_RECEIVE_AUDIO_FILE,
        /**
         * 群聊接收文件(对方)
         */
        GROUP_RECEIVE_FILE,
        /**
         * 群聊接收红包消息(对方)
         */
        GROUP_RECEIVE_RED_PACKET,
        /**
         * 群聊接收链接消息(对方)
         */
        GROUP_RECEIVE_LINK_MESSAGE,
        /**
         * Opens the group membership kinds; the announcement and four invite kinds follow.
         */
        GROUP_JOIN_GROUP_REQUEST,
        /**
         * 发送群公告消息
         */
        GROUP_SEND_ANNOUNCEMENT,
        /**
         * 群成员查看公告消息
         */
        GROUP_RECEIVE_ANNOUNCEMENT,
        /**
         * 群成员的个人好友请求入群
         */
        PRIVATE_TO_GROUP_INVITE,
        /**
         * 群内成员邀请的个人好友进群的请求
         */
        PRIVATE_FROM_GROUP_INVITE,
        /**
         * 群成员的聊天群好友请求入群
         */
        GROUP_CHAT_TO_GROUP_INVITE,
        /**
         * 群内成员邀请的聊天群好友进群的请求
         */
        GROUP_CHAT_FROM_GROUP_INVITE,
        /**
         * 收到红包(非支付宝)
         */
        COLLECT_RED_PACKET,
        /**
         * 收到红包(支付宝)
         */
        COLLECT_RED_PACKET_FOR_ALIPAY,
        /**
         * 聊天页转账
         */
        SEND_TRANSFER_MONEY,
        /**
         * 聊天页收到转账
         */
        RECEIVE_TRANSFER_MONEY,
        /**
         * 发出红包的红包消息(非支付宝)
         */
        SEND_GIVE_RED_PACKET,
        /**
         * 发出红包的红包消息(支付宝)
         */
        SEND_GIVE_RED_PACKET_FOR_ALIPAY,
        /**
         * 接收红包的红包消息(非支付宝)
         */
        RECEIVE_GIVE_RED_PACKET,
        /**
         * 接收红包的红包消息(支付宝)
         */
        RECEIVE_GIVE_RED_PACKET_FOR_ALIPAY,
        /**
         * 红包消息
         */
        RECEIVE_RED_PACKET_MESSAGE,
        /**
         * 视频/音频聊天
         * 单聊/群聊 发送/接收视频/音频消息
         */
        VIDEO_AUDIO_NIM,

        /*单聊发送音频*/
        SEND_PERSONAL_AUDIO_NIM,

        /*单聊接受音频*/
        RECEiVE_PERSONAL_AUDIO_NIM,

        /*单聊发送视频*/
        SEND_PERSONAL_VIDEO_NIM,

        /*单聊接受视频*/
        RECEiVE_PERSONAL_VIDEO_NIM,

        /*群聊发送音频*/
        SEND_GROUP_AUDIO_NIM,

        /*群聊接受音频*/
        RECEiVE_GROUP_AUDIO_NIM,

        /*群聊发送视频*/
        SEND_GROUP_VIDEO_NIM,

        /*群聊接受视频*/
        RECEiVE_GROUP_VIDEO_NIM,


    }
}
