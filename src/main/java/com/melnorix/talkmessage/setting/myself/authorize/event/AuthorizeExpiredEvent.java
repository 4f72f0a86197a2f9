/*
 * Carries a single flag that tells bus subscribers whether the scanned login code has expired.
 */
package com.melnorix.talkmessage.setting.myself.authorize.event;

public class AuthorizeExpiredEvent {
    private boolean expired;

    public AuthorizeExpiredEvent(boolean expired) {
        this.expired = expired;
    }

    public boolean getExpired() {
        return this.expired;
    }
}
