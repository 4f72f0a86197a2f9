// Stand-in for the NetEase NIM AV chat kit (not available from a registry; the kit classes the app
// imports that are not among its own files): whether a one-to-one call is on.
// There is no call screen in this stand-in kit, so a call launched from the service opens nothing.
package com.netease.nim.avchatkit;

public class AVChatProfile {
    private static final AVChatProfile INSTANCE = new AVChatProfile();
    private volatile boolean avChatting;

    public static AVChatProfile getInstance() {
        return INSTANCE;
    }

    public boolean isAVChatting() {
        return avChatting;
    }

    public void setAVChatting(boolean chatting) {
        avChatting = chatting;
    }

    public void launchActivityFromService(long chatId, String account, String displayName, int type) {
    }
}
