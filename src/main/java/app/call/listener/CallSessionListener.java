/*
 * Listener for call session updates, errors carrying an int uid, and closure by session id.
 */
package app.call.listener;

import app.call.state.CallErrorCode;
import app.call.state.CallSession;

public interface CallSessionListener {
    void onSessionUpdated(CallSession session);

    void onSessionError(CallErrorCode errorCode, int uid);
    void onSessionClosed(long sessionId);
}
