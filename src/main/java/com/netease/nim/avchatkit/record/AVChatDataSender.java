/*
 * Holds the state of one call on the calling side: the SDK call data, the last control event,
 * audio or video mode, state, mute, speaker and camera flags, a display name and account, a source
 * value and an end time. Many fields are public beside their accessors, and nothing here checks
 * values.
 */
package com.netease.nim.avchatkit.record;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

public class AVChatDataSender {
     public  boolean isAudioMode = true;
    /**
     * The null default is replaced by the constructor argument, which may itself be null.
     */
    public AVChatData aVChatData =null;
    private boolean isAudioMuted = false;
    private boolean isSpeakerEnabled =false;
    public boolean onUserJoined = false;
    private boolean isVideoMuted = false;//附带是否显示ui
    private boolean isVideoMutedForOtherSide = true;//远端视频是否不发送

    //显示屏幕
    public  String displyName;
    public  String account;
    private boolean userId;
    //底部状态
    public AVChatControlEvent controlEvent;
    public int state =AVChatType.AUDIO.getValue();
    public long endTime=0;//新建立时初始化通话时长
    public boolean isInSwitch=false;
    /**
     * Starts at 0 and has no accessor, so it is set only by direct field access.
     */
    public int source;
    public AVChatDataSender(AVChatData aVChatData) {
        this.aVChatData = aVChatData;
    }

    public boolean isAudioMode() {
        return isAudioMode;
    }

    /**
     * The local-mute accessors read and write the isAudioMuted and isVideoMuted fields; the names
     * differ but the flags are the same.
     */
    public boolean isLocalAudioMuted() {
        return isAudioMuted;
    }

    public boolean isLocalVideoMuted() {
        return isVideoMuted;
    }

    public boolean isOnUserJoined() {
        return onUserJoined;
    }

    public boolean isSpeakerEnabled() {
        return isSpeakerEnabled;
    }

    /**
     * userId is a boolean here, reached only through isUserId and setUserId.
     */
    public boolean isUserId() {
        return userId;
    }

    public boolean isVideoMutedForOtherSide() {
        return isVideoMutedForOtherSide;
    }

    public void setAudioMode(boolean audioMode) {
        isAudioMode = audioMode;
    }

    public void setLocalAudioMuted(boolean localAudioMuted) {
        isAudioMuted = localAudioMuted;
    }

    public void setLocalVideoMuted(boolean localVideoMuted) {
        isVideoMuted = localVideoMuted;
    }

    public void setOnUserJoined(boolean onUserJoined) {
        this.onUserJoined = onUserJoined;
    }

    public void setSpeakerEnabled(boolean speakerEnabled) {
        isSpeakerEnabled = speakerEnabled;
    }

    public void setUserId(boolean userId) {
        this.userId = userId;
    }

    public void setVideoMutedForOtherSide(boolean videoMutedForOtherSide) {
        isVideoMutedForOtherSide = videoMutedForOtherSide;
    }
}
