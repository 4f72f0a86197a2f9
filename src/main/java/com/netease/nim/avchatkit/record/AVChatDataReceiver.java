/*
 * Holds the state of one call on the answering side: the SDK call data, the last control event,
 * audio or video mode, state, mute, speaker and camera flags, and an end time. Several fields are
 * public and also have accessors, so code may read or change them either way. Nothing here checks
 * values or guards against concurrent use.
 */
package com.netease.nim.avchatkit.record;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

public class AVChatDataReceiver {
     public  boolean isAudioMode = true;
    public AVChatData aVChatData;
    private boolean isAudioMuted = false;
    public int state =AVChatType.AUDIO.getValue();
    /**
     * Computed once at creation from the default of state on the line above, since field
     * initializers run in order; later changes to state do not update it.
     */
    private boolean isSpeakerEnabled =AVChatType.VIDEO.getValue()==state;
    public boolean onUserJoined = false;
    private boolean isVideoMuted = true;//远端视频是否不发送
    private boolean isVideoMutedForOtherSide = true;
    private long userId;
    public AVChatControlEvent controlEvent;
    /**
     * Stays 0 until some caller assigns it directly, as no setter exists for it.
     */
    public long endTime=0;//新建立时初始化通话时长
    public boolean isInSwitch=false;

    public AVChatDataReceiver(AVChatData aVChatData) {
        this.aVChatData = aVChatData;
    }

    public AVChatData getaVChatData() {
        return aVChatData;
    }

    public boolean isAudioMode() {
        return isAudioMode;
    }

    public boolean isAudioMuted() {
        return isAudioMuted;
    }

    public boolean isOnUserJoined() {
        return onUserJoined;
    }

    public boolean isSpeakerEnabled() {
        return isSpeakerEnabled;
    }

    public boolean isVideoMuted() {
        return isVideoMuted;
    }

    public boolean isVideoMutedForOtherSide() {
        return isVideoMutedForOtherSide;
    }

    public void setAudioMode(boolean audioMode) {
        isAudioMode = audioMode;
    }

    public void setAudioMuted(boolean audioMuted) {
        isAudioMuted = audioMuted;
    }

    public void setOnUserJoined(boolean onUserJoined) {
        this.onUserJoined = onUserJoined;
    }

    public void setSpeakerEnabled(boolean speakerEnabled) {
        isSpeakerEnabled = speakerEnabled;
    }

    public void setVideoMuted(boolean videoMuted) {
        isVideoMuted = videoMuted;
    }

    public void setVideoMutedForOtherSide(boolean videoMutedForOtherSide) {
        isVideoMutedForOtherSide = videoMutedForOtherSide;
    }

    public void setaVChatData(AVChatData aVChatData) {
        this.aVChatData = aVChatData;
    }
}
