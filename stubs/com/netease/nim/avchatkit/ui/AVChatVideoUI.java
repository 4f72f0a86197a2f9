// Stand-in for the NetEase NIM AV chat kit (not available from a registry; the kit classes the app
// imports that are not among its own files): the call screen's part that
// shows the call's time; with no call there is no time to show.
package com.netease.nim.avchatkit.ui;

public class AVChatVideoUI {
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
