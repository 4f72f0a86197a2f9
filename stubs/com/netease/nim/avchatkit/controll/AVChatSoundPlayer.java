// Stand-in for the NetEase NIM AV chat kit (not available from a registry; the kit classes the app
// imports that are not among its own files): the ring tone player of calls.
// No tone is played here, so there is nothing to stop.
package com.netease.nim.avchatkit.controll;

public class AVChatSoundPlayer {
    private static final AVChatSoundPlayer INSTANCE = new AVChatSoundPlayer();

    public static AVChatSoundPlayer instance() {
        return INSTANCE;
    }

    public void stop() {
    }
}
