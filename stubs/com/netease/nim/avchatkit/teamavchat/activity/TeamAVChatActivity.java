// Stand-in for the NetEase NIM AV chat kit (not available from a registry; the kit classes the app
// imports that are not among its own files): the team call screen. With no
// call engine it shows nothing and closes; startActivity starts no call.
package com.netease.nim.avchatkit.teamavchat.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public class TeamAVChatActivity extends Activity {
    public static final int TEAMA_AVCHAT_CTIVITY_RESULT = 1001;

    public static void startActivity(boolean audioOnly, Context context, boolean receivedCall, String teamId,
                                     String roomName, ArrayList<String> accounts, boolean fromFloat) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** Registers the screen's call observers; with no call engine there is nothing to observe. */
    public void registerObserves(boolean register) {
    }

    /** Leaves the call screen for the group's chat room. */
    public void gotoGroupChatRoom() {
        finish();
    }
}
