// Stand-in for the NetEase NIM AV chat kit (not available from a registry; the kit classes the app
// imports that are not among its own files): the one-to-one call screen. With
// no call engine it shows nothing and closes; the entry points start no call.
package com.netease.nim.avchatkit.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class AVChatActivity extends Activity {
    public static boolean isInBlack;

    public static void outgoingCall(Context context, String account, long chatId, String displayName, int callType) {
    }

    public static void incomingCallFromService(Context context, String account, long chatId, String displayName, int callType) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** Registers the screen's call observers; with no call engine there is nothing to observe. */
    public void registerObserves(boolean register) {
    }
}
