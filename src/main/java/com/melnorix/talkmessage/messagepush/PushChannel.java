/*
 * Contract for one push vendor: on/off switches, token storage and upload, and a status that
 * PushHub reads and sets.
 */
package com.melnorix.talkmessage.messagepush;

/**
 * 推送渠道
 */

public interface PushChannel {
    void init();

    void pause();
    void enable();
    void disable();

    void setToken(String token);
    void setStatus(PushStatus newStatus);
    void uploadToken();

    PushStatus getStatus();

}
