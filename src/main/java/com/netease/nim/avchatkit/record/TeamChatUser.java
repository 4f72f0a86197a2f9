/*
 * Holds the state of one group call for the local user: mode, camera, microphone, speaker and
 * headset flags, joined and isOtherConnect flags, a start flag, a connect time, chat id, room
 * name, team id, and the members as nested TeamUser records. The constructor sets the media and
 * joined flags and also copies the starting speaker choice into saveSpeaker. Other fields start
 * from defaults and are filled by setters. setOtherConnect also stops the shared AVChatSoundPlayer
 * instance before storing its flag.
 */
package com.netease.nim.avchatkit.record;

import com.netease.nim.avchatkit.controll.AVChatSoundPlayer;

import java.util.ArrayList;
import java.util.List;

public class TeamChatUser {
    private boolean isVideoMode = true;
    private boolean isCameraOn = true;
    private boolean isMicrophoneOn = true;
    private boolean isSpeaker = true;
    private boolean isConnected = false;//已经加入
    /**
     * connectTime and chatid start at 0 and change only through their setters.
     */
    private long connectTime = 0;
    private boolean isHeadSet = false;
    /**
     * The constructor seeds it with the same value as isSpeaker; after that only setSaveSpeaker
     * changes it, and setSpeaker leaves it alone.
     */
    private boolean saveSpeaker=true;
    private boolean isOtherConnect = false;
    private boolean isStart =true;
    private long chatid = 0;

    /**
     * Starts as an empty list, so getTeamUsers never returns null unless setTeamUsers is given
     * null.
     */
    private List<TeamUser> teamUsers =new ArrayList<>();
    private String roomName;
    private String teamId;


    public TeamChatUser(boolean isVideoMode, boolean isCameraOn, boolean isMicrophoneOn, boolean isSpeaker, boolean isConnected) {
        this.isVideoMode = isVideoMode;
        this.isCameraOn = isCameraOn;
        this.isMicrophoneOn = isMicrophoneOn;
        this.isSpeaker = isSpeaker;
        this.saveSpeaker =isSpeaker;
        this.isConnected = isConnected;
    }

    public long getChatid() {
        return chatid;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getTeamId() {
        return teamId;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this object's members.
     */
    public List<TeamUser> getTeamUsers() {
        return teamUsers;
    }

    public boolean isCameraOn() {
        return isCameraOn;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isHeadSet() {
        return isHeadSet;
    }

    public boolean isMicrophoneOn() {
        return isMicrophoneOn;
    }

    public boolean isOtherConnect() {
        return isOtherConnect;
    }

    public boolean isSaveSpeaker() {
        return saveSpeaker;
    }

    public boolean isSpeaker() {
        return isSpeaker;
    }

    public boolean isStart() {
        return isStart;
    }

    public boolean isVideoMode() {
        return isVideoMode;
    }

    public void setCameraOn(boolean cameraOn) {
        isCameraOn = cameraOn;
    }

    public void setChatid(long chatid) {
        this.chatid = chatid;
    }

    public void setConnectTime(long connectTime) {
        this.connectTime = connectTime;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }

    public void setHeadSet(boolean headSet) {
        isHeadSet = headSet;
    }

    public void setMicrophoneOn(boolean microphoneOn) {
        isMicrophoneOn = microphoneOn;
    }

    /**
     * Stops whatever the shared sound player is playing on every call, whether the flag is set to
     * true or false, then stores the flag.
     */
    public void setOtherConnect(boolean otherConnect) {
        AVChatSoundPlayer.instance().stop();
        isOtherConnect = otherConnect;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSaveSpeaker(boolean saveSpeaker) {
        this.saveSpeaker = saveSpeaker;
    }

    public void setSpeaker(boolean speaker) {
        isSpeaker = speaker;
    }

    public void setStart(boolean start) {
        StackTraceElement[] stackElements = new Throwable().getStackTrace();
        //读取调用方位置，结果未使用
        stackElements[1].getClassName();
        stackElements[1].getLineNumber();
        isStart = start;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    /**
     * Keeps the caller's list object, not a copy.
     */
    public void setTeamUsers(List<TeamUser> teamUsers) {
        this.teamUsers = teamUsers;
    }

    /**
     * Unlike the one-to-one call state, this changes only the video mode flag, not the speaker.
     */
    public void setVideoMode(boolean speaker) {
        isVideoMode = speaker;
    }

    public static class TeamUser {
        private boolean isVideoMode = true;
        private boolean isCameraOn = true;
        private String account;
        /**
         * Plain int with no range check; the constructor and setter store any value given.
         */
        private int isConnectStatus = 0;

        public TeamUser(String account, boolean isVideoMode, boolean isCameraOn, int isConnectStatus) {
            this.account = account;
            this.isVideoMode = isVideoMode;
            this.isCameraOn = isCameraOn;
            this.isConnectStatus = isConnectStatus;
        }

        public String getAccount() {
            return account;
        }

        public int getIsConnectStatus() {
            return isConnectStatus;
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

        public void setIsConnectStatus(int isConnectStatus) {
            this.isConnectStatus = isConnectStatus;
        }

        public void setVideoMode(boolean videoMode) {
            isVideoMode = videoMode;
        }
    }
}
