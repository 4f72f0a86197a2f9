/*
 * Holds the state of one one-to-one call for the local user: chat id, the sync packet tied to it,
 * the SDK call data, camera, microphone, speaker and headset flags, connection and incoming-call
 * flags, a time base, and the other party's state in the nested OtherUserState. The class has no
 * constructor of its own, so each new instance starts from the field defaults (video mode, camera
 * off, microphone and speaker on, not connected) and is filled in by setters. Only setVideoMode
 * changes more than one field.
 */
package com.netease.nim.avchatkit.record;

import app.chat.event.sync.ChatSyncEvent;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

public class PrivateChatUser {
    private long chatId = 0;
    private ChatSyncEvent packet;
    private boolean isVideoMode = true;
    private boolean isCameraOn = false;
    private boolean isMicrophoneOn = true;
    private boolean isSpeaker = true;
    /**
     * Null until setAvChatData is called; the getter returns it as is.
     */
    private AVChatData avChatData ;
    private boolean isCallInState = false;
    private boolean isConnected = false;
   /**
    * Only stored and returned here; this class never registers or calls the observer.
    */
   private Observer<AVChatControlEvent> chatControlEventObserver;
   private boolean isFormSmallState=false;
   private boolean isHeadSet = false;
   /**
    * Separate from isSpeaker; setVideoMode changes isSpeaker but leaves this flag as it is.
    */
   private boolean saveSpeaker=true;
   /**
    * Null until setOtherUserState is called, so readers of getOtherUserState must allow for null.
    */
   private OtherUserState otherUserState ;
   /**
    * Starts at 0 and changes only through setTimeBase.
    */
   private long timeBase = 0;


    public AVChatData getAvChatData() {
        return avChatData;
    }

    public Observer<AVChatControlEvent> getChatControlEventObserver() {
        return chatControlEventObserver;
    }

    public long getChatId() {
        return chatId;
    }

    public OtherUserState getOtherUserState() {
        return otherUserState;
    }

    public ChatSyncEvent getPacket() {
        return packet;
    }

    public long getTimeBase() {
        return timeBase;
    }

    public boolean isCallInState() {
        return isCallInState;
    }

    public boolean isCameraOn() {
        return isCameraOn;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isFormSmallState() {
        return isFormSmallState;
    }

    public boolean isHeadSet() {
        return isHeadSet;
    }

    public boolean isMicrophoneOn() {
        return isMicrophoneOn;
    }

    public boolean isSaveSpeaker() {
        return saveSpeaker;
    }

    public boolean isSpeaker() {
        return isSpeaker;
    }

    public boolean isVideoMode() {
        return isVideoMode;
    }

    public void setAvChatData(AVChatData avChatData) {
        this.avChatData = avChatData;
    }

    public void setCallInState(boolean callInState) {
        isCallInState = callInState;
    }

    public void setCameraOn(boolean cameraOn) {
        isCameraOn = cameraOn;
    }

    public void setChatControlEventObserver(Observer<AVChatControlEvent> chatControlEventObserver) {
        this.chatControlEventObserver = chatControlEventObserver;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public void setFormSmallState(boolean formSmallState) {
        isFormSmallState = formSmallState;
    }

    public void setHeadSet(boolean headSet) {
        isHeadSet = headSet;
    }

    public void setMicrophoneOn(boolean microphoneOn) {
        isMicrophoneOn = microphoneOn;
    }

    public void setOtherUserState(OtherUserState otherUserState) {
        this.otherUserState = otherUserState;
    }

    public void setPacket(ChatSyncEvent packet) {
        this.packet = packet;
    }

    public void setSaveSpeaker(boolean saveSpeaker) {
        this.saveSpeaker = saveSpeaker;
    }

    public void setSpeaker(boolean speaker) {
        isSpeaker = speaker;
    }

    public void setTimeBase(long timeBase) {
        this.timeBase = timeBase;
    }

    /**
     * Writes the same value to both isSpeaker and isVideoMode, so passing true turns video mode
     * and the speaker on, and false turns both off; a different speaker choice must be set with
     * setSpeaker after this call.
     */
    public void setVideoMode(boolean speaker) {
        isSpeaker = speaker;
        isVideoMode = speaker;
    }

    /**
     * Holds the other party's mode, camera flag, account and numeric user id; its only constructor
     * sets all four, replacing the field defaults.
     */
    public static class OtherUserState {
        private boolean isVideoMode = true;
        private boolean isCameraOn = true;
        private String account = "";
        private long userId = 0;

        public OtherUserState(boolean isVideoMode, boolean isCameraOn, String account, long userId) {
            this.isVideoMode = isVideoMode;
            this.isCameraOn = isCameraOn;
            this.account = account;
            this.userId = userId;
        }

        public String getAccount() {
            return account;
        }

        public long getUserId() {
            return userId;
        }

        public boolean isCameraOn() {
            return isCameraOn;
        }

        public boolean isVideoMode() {
            return isVideoMode;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setCameraOn(boolean cameraOn) {
            isCameraOn = cameraOn;
        }

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public void setVideoMode(boolean videoMode) {
            isVideoMode = videoMode;
        }
    }
}
