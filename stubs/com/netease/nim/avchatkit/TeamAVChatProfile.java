// Stand-in for the NetEase NIM AV chat kit (not available from a registry; the kit classes the app
// imports that are not among its own files): whether a team call is on. The
// observer of incoming team calls has no NIM server to hear from.
package com.netease.nim.avchatkit;

public class TeamAVChatProfile {
    private static final TeamAVChatProfile INSTANCE = new TeamAVChatProfile();
    private volatile boolean teamAVChatting;
    private boolean observing;

    public static TeamAVChatProfile sharedInstance() {
        return INSTANCE;
    }

    public boolean isTeamAVChatting() {
        return teamAVChatting;
    }

    public void setTeamAVChatting(boolean chatting) {
        teamAVChatting = chatting;
    }

    public void registerObserver(boolean register) {
        observing = register;
    }
}
