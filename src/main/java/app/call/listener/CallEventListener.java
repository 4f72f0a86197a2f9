/*
 * Listener for call events: answered, state changed, ended, and failed with a status code and an
 * int error.
 */
package app.call.listener;

import app.call.state.CallSession;
import app.call.state.CallStatusCode;

public interface CallEventListener {
    void onCallAnswered(long conversationId);
    void onCallStateChanged(CallSession callSession);

    void onCallEnded(long conversationId);
    void onCallFailed(CallStatusCode enumType, int errorCode);

}
