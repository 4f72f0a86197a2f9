package com.lanvevo.android.cache;

import android.os.Handler;
import android.os.Message;

public class HandlerUtils {

    /**
     * Sends what with obj to the handler; without a handler nothing is sent.
     */
    public static void sendMessage(Handler handler, Object obj, int what) {
        if (handler == null) {
            return;
        }
        Message message = handler.obtainMessage(what, obj);
        handler.sendMessage(message);
    }
}
