// Stand-in for the NetEase NIM SDK (not available from a registry): the audio/video call engine.
// There is no call engine or media server here: requests answer onFailed with UNAVAILABLE, and
// the local teardown calls (stop preview, disable video/RTC) have nothing to stop.
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;

public class AVChatManager {
    /** The code this stand-in answers with: there is no call service. */
    public static final int UNAVAILABLE = -1;

    private static final AVChatManager INSTANCE = new AVChatManager();
    private int videoQualityStrategy;

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public void setVideoQualityStrategy(int strategy) {
        videoQualityStrategy = strategy;
    }

    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        fail(callback);
    }

    public void leaveRoom2(String roomName, AVChatCallback<Void> callback) {
        fail(callback);
    }

    public void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
        fail(callback);
    }

    public boolean setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        return false;
    }

    public boolean setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        return false;
    }

    public void stopVideoPreview() {
    }

    public void disableVideo() {
    }

    public void disableRtc() {
    }

    private static void fail(AVChatCallback<?> callback) {
        if (callback != null) {
            callback.onFailed(UNAVAILABLE);
        }
    }
}
