/*
 * Provides the session send and the two version thresholds that every sink here uses to choose
 * insert, mark deleted or clear.
 */
package c.h.b.a.j0.sinks;

import app.net.protocol.socket.SocketProtocol;
import app.session.SessionBase;

class RetrySupport {


    final void sendToSession(SocketProtocol p) {
        SessionBase.getInstance().sendMessage(p);
    }

    /**
     * True for 1 or lower, including zero, negatives and the Integer.MIN_VALUE that results when a
     * caller adds one to Integer.MAX_VALUE.
     */
    final boolean isFirstAttempt(int version) {
        final int maxRetries = 1;
        return maxRetries >= version;
    }

    /**
     * Callers test this after isFirstAttempt, so only version 2 reaches the mark-deleted branch; 3
     * and above fall through to clearing.
     */
    final boolean isRetryable(int version) {
        final int maxRetries = 3;
        return maxRetries > version;
    }
}
