/*
 * Callback contract that both call handlers use to reach CallManager: it exposes the shared
 * CallSession through getState and accepts requests to start, end, mute or change state, or to
 * report private or group errors.
 */
package app.call.handler;

import app.call.CallParams;
import app.call.state.CallErrorCode;
import app.call.state.CallSession;
import app.call.state.CallStatusCode;
import app.chat.type.ChatType;

public interface CallEventListener {
    void onIncomingCall(long callId);

    void onMuteChanged(boolean muted);


    CallSession getState();



    void onStateChanged(long targetId, CallSession.CallState callState);

    void onCallError(CallStatusCode code, int errorCode);

    void onCallEnded();

    void onGroupError(CallErrorCode code, int errorCode);

    void onGroupUpdated(long groupId);

    void onCallStarted(CallParams params, ChatType chatType, long targetId);
}
