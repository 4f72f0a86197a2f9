package com.melnorix.talkmessage.service.heartbeat;

/**
 * Implemented by the HeartBeatService binder. The value picks the Platform used for the
 * notification text.
 */
public interface IntervalController {
    public void setInterval(Integer second);
}
