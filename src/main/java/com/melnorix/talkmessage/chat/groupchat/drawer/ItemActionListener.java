package com.melnorix.talkmessage.chat.groupchat.drawer;

import android.view.View;

import app.chat.model3.ChatUser;

/**
 * 成员列表项的点击和长按回调
 */
interface ItemActionListener {
    // 单击成员项
    void onItemClick(ChatUser user, View view);
    // 长按成员项
    void onItemLongClick(ChatUser user);
}
