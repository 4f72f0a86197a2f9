package com.melnorix.talkmessage.chat.groupchat;

/**
 * 未读消息导航方案
 */
public enum UnreadNavigation {
    // 正常的加载历史消息导航方法
    NORMAL,
    // 最小未读上一条导航方案
    PRE_UNREAD,
    // 最大未读下一条导航方案
    NEXT_UNREAD,
    // 网络导航方案
    NET_WORK
}
