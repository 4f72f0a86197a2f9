package com.melnorix.talkmessage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melnorix.talkmessage.task.IoController;

/**
 * Receives the read-message broadcast the socket service sends when a chat was read elsewhere
 * (extra INTENT_KEY_ROOM_ID, -1 when the chat was not found) and has the unread counts taken
 * again, so the list, the badge and the widget follow.
 */
class ReadMessageReceiver extends BroadcastReceiver {

    ReadMessageReceiver(Context context) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        IoController.getInstance().refreshUnreadCount();
    }
}
