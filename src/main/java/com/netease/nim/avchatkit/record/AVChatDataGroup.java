/*
 * Holds the record of one group call: whether it still waits to be answered, audio or video, its
 * room and team ids, the member accounts, whether this side was the one called, and an end time.
 * Values go in only through the constructor and plain setters and come out through getters.
 * Nothing is checked, so null ids or a null list are stored as given.
 */
package com.netease.nim.avchatkit.record;

import android.os.SystemClock;

import java.util.ArrayList;

public class AVChatDataGroup {
    /**
     * 是否等待接听
     */
    private boolean isWaitToReceive = true;

    /**
     * 是否是语音通话
     */
    private boolean isAudio = false;

    private String roomId;

    private String teamId;
    /**
     * 用户id
     */
    private ArrayList<String> accounts =new ArrayList<>();

    /**
     * 是否是被叫
     */
    private boolean receivedCall = true;
    /**
     * Read from elapsed time since boot when the object is built, but the only constructor then
     * overwrites it with its endTime argument.
     */
    private long endTime = SystemClock.elapsedRealtime();//新建立时初始化通话时长



    public AVChatDataGroup(boolean isWaitToReceive, boolean isAudio, String roomId, String teamId, ArrayList<String> accounts, boolean receivedCall, long endTime) {
        this.isWaitToReceive = isWaitToReceive;
        this.isAudio = isAudio;
        this.roomId = roomId;
        this.teamId = teamId;
        // Keeps the caller's list object itself, so later changes to it by either side show
        // through getAccounts.
        this.accounts = accounts;
        this.receivedCall = receivedCall;
        this.endTime = endTime;
    }

    public ArrayList<String> getAccounts() {
        return accounts;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getTeamId() {
        return teamId;
    }

    public boolean isAudio() {
        return isAudio;
    }

    public boolean isReceivedCall() {
        return receivedCall;
    }

    public boolean isWaitToReceive() {
        return isWaitToReceive;
    }

    public void setAccounts(ArrayList<String> accounts) {
        this.accounts = accounts;
    }

    public void setAudio(boolean audio) {
        isAudio = audio;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setReceivedCall(boolean receivedCall) {
        this.receivedCall = receivedCall;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setWaitToReceive(boolean waitToReceive) {
        isWaitToReceive = waitToReceive;
    }
}
