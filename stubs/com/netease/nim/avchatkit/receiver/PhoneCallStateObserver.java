// Stand-in for the NetEase NIM AV chat kit (not available from a registry; the kit classes the app
// imports that are not among its own files): the phone's own call state.
// Nothing feeds it here, so it stays IDLE.
package com.netease.nim.avchatkit.receiver;

public class PhoneCallStateObserver {
    public enum PhoneCallStateEnum { IDLE, INCOMING_CALL, DIALING_OUT, DIALING_IN }

    private static final PhoneCallStateObserver INSTANCE = new PhoneCallStateObserver();
    private volatile PhoneCallStateEnum state = PhoneCallStateEnum.IDLE;

    public static PhoneCallStateObserver getInstance() {
        return INSTANCE;
    }

    public PhoneCallStateEnum getPhoneCallState() {
        return state;
    }
}
