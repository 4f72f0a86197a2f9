/*
 * Holds the process-wide context and the current IM account in static fields, and passes every
 * account change on to both UI kits so all three agree.
 */
package com.melnorix.talkmessage.account;

import android.content.Context;

import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.api.NimUIKit;

/**
 * 云信相关保存信息
 */

public class ImSession {
    private static Context context;
    private static String account;

    public static String getAccount() {
        return account;
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String userId) {
        account = userId;
        NimUIKit.setAccount(userId);
        AVChatKit.setAccount(userId);
    }

    /**
     * Keeps only the application context, so the static field cannot hold an Activity; AVChatKit
     * still gets the context as passed.
     */
    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext();

        AVChatKit.setContext(ctx);
    }
}
