/*
 * Drives one-to-one calls as a small state machine in callStatus, fed by two dispatchers it
 * registers at construction. An incoming offer, either a GroupUpdateEvent addressed to the current
 * user or a RecordChangedEvent text, enters CALL_RESPONSE_WAITING_ACCEPT with a response timer. A
 * reply to the user's own request, received in CALL_REQUEST_SENDING with a matching sessionId,
 * moves to CALL_REQUEST_WAITING_ACCEPT with a request timer. Cancel, reject, accept, timeout and
 * end events report a CallStatusCode through CallEventListener and return to NONE, and resetCall
 * clears sessionId, callId and the timer. endCall saves a PrivateChatMessage for a peer whether or
 * not a call exists.
 */
package app.call.handler;

import app.base.util.ServiceLocator;
import app.call.CallParams;
import app.call.state.CallSession;
import app.call.state.CallStatusCode;
import app.callback.listener.ContactListenerAdapter;
import app.chat.type.ChatType;
import app.event.dispatch.EventDispatcher;
import app.facade.AccountFacade;
import app.facade.MessageRepository;
import app.facade.ScheduleManager;
import app.model.message.chat.PrivateChatMessage;
import app.settings5.NotificationMode;
import app.state.SettingsStore;
import app.task.executor.ExecutorHolder;
import app.util.collect.StringUtils;
import app.callback.listener.GroupListenerAdapter;
import app.chat.message4.IdPair;
import app.chat.message4.MediaInfo;
import app.event.dispatch.PacketListenerHub;
import app.notify.event.group.ChatUpdateEvent;
import app.notify.event.group.GroupUpdateEvent;
import app.notify.event.group.RecordChangedEvent;
import app.notify.event.group.TickEvent;

import com.google.common.base.Optional;

/**
 * 私聊呼叫，请求，响应。
 */
public class PrivateCallHandler {
    private final SignalListener signalListener = new SignalListener();
    private final PacketListener packetListener = new PacketListener();
    /**
     * NONE means idle; handleIncomingCall and onCallText act only in this state.
     */
    private CallStatus callStatus = CallStatus.NONE;
    /**
     * Holds at most one pending timer; each new schedule is preceded by cancelTimeout, so an older
     * timer cannot fire later.
     */
    private Runnable timeoutTask;
    /**
     * Compared with the session id of responses to the user's own request; cleared by resetCall.
     */
    private String sessionId;
    /**
     * Peer user id of the current offer, or -1 when there is none; reject matching and endCall's
     * cancel report compare against it.
     */
    private long callId;
    private final CallEventListener callback;

    private class SignalListener extends ContactListenerAdapter {
        @Override
        public void onTick(TickEvent event) {
            onCancelReceived(event);
        }

        @Override
        public void onRecordChanged(RecordChangedEvent event) {
            onCallText(event);
        }

        @Override
        public void onGroupUpdate(GroupUpdateEvent response) {
            onRequestResponse(response);
        }

        @Override
        public void onChatUpdate(ChatUpdateEvent event) {
            onEndReceived(event);
        }
    }

    /**
     * Accept and reject signals come through PacketListenerHub rather than EventDispatcher.
     */
    private class PacketListener extends GroupListenerAdapter {
        @Override
        public void onNotice(IdPair event) {
            onRejectReceived(event);
        }

        @Override
        public void onFrame(MediaInfo result) {
            onAcceptResponse(result);
        }
    }

    private enum CallStatus {
        NONE,
        CALL_REQUEST_SENDING,
        CALL_REQUEST_WAITING_ACCEPT,
        CALL_RESPONSE_WAITING_ACCEPT,
        CALL_RESPONSE_SENDING_ACCEPT,
    }

    private class ResponseTimeoutTask implements Runnable {

        @Override
        public void run() {
            onResponseTimeout();
        }
    }

    private class RequestTimeoutTask implements Runnable {

        @Override
        public void run() {
            onRequestTimeout();
        }
    }

    public PrivateCallHandler(CallEventListener callback) {
        this.callback = callback;
        registerListeners();
    }

    private void cancelTimeout() {
        if (this.timeoutTask != null) {
            ExecutorHolder.cancel(this.timeoutTask);
            this.timeoutTask = null;
        }
    }

    /**
     * Clears the ids as well as the timer, unlike cancelTimeout, which keeps the ids for a call
     * that is still going on.
     */
    private void resetCall() {
        this.sessionId = null;
        this.callId = -1;
        if (this.timeoutTask != null) {
            ExecutorHolder.cancel(this.timeoutTask);
            this.timeoutTask = null;
        }
    }

    /**
     * Text is submitted only while idle; a text from another user to the current user counts as an
     * incoming call with no timeout, which gives the 60 s default.
     */
    private void onCallText(RecordChangedEvent event) {
        if (callStatus == CallStatus.NONE) {
            AccountFacade.getInstance().submitText(event.getText());
            if (event.getToUserId() == SettingsStore.getInstance().getCurrentUserId()
                    && event.getFromUserId() != SettingsStore.getInstance().getCurrentUserId())
            {
                handleIncomingCall(event.getFromUserId(), 0);
            }
        }
    }

    /**
     * Version 0 means accepted: if the URL equals this client's channel name, only the timer
     * stops; otherwise the accept happened elsewhere and the call resets. Any nonzero version
     * reports RESPONSE_ACCEPT_FAILED with that value.
     */
    private void onAcceptResponse(MediaInfo result) {
        if (result.getVersion() == 0) {
            if (StringUtils.equalsCaseSensitive(result.getUrl(), ServiceLocator.getChannelName())) {
                cancelTimeout();
            } else {
                callback.onCallError(
                        CallStatusCode.RESPONSE_ACCEPT_BY_OTHER_DEVICE, result.getVersion());
                setCallStatus(CallStatus.NONE);
                resetCall();
            }
        } else {
            callback.onCallError(
                    CallStatusCode.RESPONSE_ACCEPT_FAILED, result.getVersion());
            setCallStatus(CallStatus.NONE);
            resetCall();
        }
    }

    /**
     * An active private session ends whatever the tick's peer; otherwise any non-idle status
     * reports REQUEST_CANCEL, as both branches report the same code. The handler returns to idle
     * in every case.
     */
    private void onCancelReceived(TickEvent event) {
        CallSession state = callback.getState();

        if (state.isActive() && state.getChatType() == ChatType.PRIVATE_CHAT) {
            // 我正在通话
            callback.onCallEnded();
        } else {
            if (callStatus == CallStatus.CALL_REQUEST_SENDING
                || callStatus == CallStatus.CALL_REQUEST_WAITING_ACCEPT)
            {
                // 一个呼叫取消了
                callback.onCallError(CallStatusCode.REQUEST_CANCEL, -1);
            } else if (callStatus == CallStatus.CALL_RESPONSE_WAITING_ACCEPT
                || callStatus == CallStatus.CALL_RESPONSE_SENDING_ACCEPT)
            {
                // 一个呼叫取消了
                callback.onCallError(CallStatusCode.REQUEST_CANCEL, -1);
            }
        }
        setCallStatus(CallStatus.NONE);
        resetCall();
    }

    /**
     * A second id equal to the current user ends the call only when the first id matches callId;
     * any other second id ends it only while answering an offer.
     */
    private void onRejectReceived(IdPair event) {
        if (event.getSecond() == SettingsStore.getInstance().getCurrentUserId()) {
            if (event.getFirst() == this.callId) {
                callback.onCallError(CallStatusCode.REQUEST_REJECT_BY_OTHER, -1);
                setCallStatus(CallStatus.NONE);
                resetCall();
            }
        } else {
            if (callStatus == CallStatus.CALL_RESPONSE_SENDING_ACCEPT
                || callStatus == CallStatus.CALL_RESPONSE_WAITING_ACCEPT)
            {
                callback.onCallError(CallStatusCode.RESPONSE_REJECT_BY_OTHER_DEVICE, -1);
                setCallStatus(CallStatus.NONE);
                resetCall();
            }
        }
    }

    /**
     * The handler plays two roles here: an offer to the current user from someone else, or the
     * reply to its own request. On a reply, code 0 arms a timer of timeoutSeconds, so 30 gives
     * 30000 ms; code 3 still waits, with 60000 ms; any other code fails. REQUEST_WAITE_ACCEPT goes
     * through onCallError as a progress report.
     */
    private void onRequestResponse(GroupUpdateEvent response) {
        long userId = SettingsStore.getInstance().getCurrentUserId();
        if (response.getToUserId() == userId && response.getFromUserId() != userId) {
            handleIncomingCall(response.getFromUserId(), response.getTimeoutSeconds());
        } else if (response.getFromUserId() == userId
                && this.callStatus == CallStatus.CALL_REQUEST_SENDING
                && StringUtils.equalsCaseSensitive(this.sessionId, response.getSessionId()))
        {
            cancelTimeout();
            this.timeoutTask = new RequestTimeoutTask();
            if (response.getErrorCode() == 0) {
                ExecutorHolder.postDelayed(this.timeoutTask, response.getTimeoutSeconds() * 1000L);
                callback.onCallError(CallStatusCode.REQUEST_WAITE_ACCEPT, -1);
                setCallStatus(CallStatus.CALL_REQUEST_WAITING_ACCEPT);
            } else {
                if (response.getErrorCode() == 3) {
                    ExecutorHolder.postDelayed(this.timeoutTask, 60 * 1000L);
                    callback.onCallError(CallStatusCode.REQUEST_WAITE_ACCEPT, -1);
                    setCallStatus(CallStatus.CALL_REQUEST_WAITING_ACCEPT);
                } else {
                    callback.onCallError(CallStatusCode.REQUEST_FAILED, response.getErrorCode());
                    setCallStatus(CallStatus.NONE);
                    resetCall();
                }
            }
        }
    }

    /**
     * An active private session in the same room is ended, then a new private call starts with the
     * event's uid, unmuted, in the event's group id, and the handler returns to idle.
     */
    private void onEndReceived(ChatUpdateEvent event) {
        CallSession state = callback.getState();

        if (state.isActive()
                && state.getChatType() == ChatType.PRIVATE_CHAT
                && state.getRoomId() == event.getGroupId())
        {
            callback.onCallEnded();
        }

        CallParams params = new CallParams(event.getName(), event.getUid(), false);
        callback.onCallStarted(params, ChatType.PRIVATE_CHAT, event.getGroupId());
        setCallStatus(CallStatus.NONE);
        resetCall();
    }

    /**
     * Ignored unless idle, and also dropped when the sender's schedule is active and notifications
     * are disabled.
     */
    private void handleIncomingCall(long fromUserId, long timeoutSeconds) {
        if (callStatus != CallStatus.NONE) {
            return;
        }

        if (ScheduleManager.getInstance().isActive(fromUserId, ChatType.PRIVATE_CHAT)) {
            NotificationMode mode = SettingsStore.getInstance().getSettings().getNotificationMode();
            if (mode == NotificationMode.DISABLE || mode == NotificationMode.DISABLE_NOTIFICATION) {
                return;
            }
        }

        this.callId = fromUserId;
        cancelTimeout();

        callback.onIncomingCall(fromUserId);
        setCallStatus(CallStatus.CALL_RESPONSE_WAITING_ACCEPT);

        this.timeoutTask = new ResponseTimeoutTask();
        // Example: 30 s from the server gives 30*1000 + 2000 = 32000 ms; zero or a negative value
        // falls back to 60000 ms.
        if (timeoutSeconds > 0) {
            ExecutorHolder.postDelayed(this.timeoutTask, timeoutSeconds * 1000L
                    + 2 * 1000L);
        } else {
            ExecutorHolder.postDelayed(this.timeoutTask, 60 * 1000L);
        }
    }

    /**
     * endCall runs while callId is still set, so unless a session with that peer is active it also
     * reports REQUEST_CANCEL after the timeout code.
     */
    private void onRequestTimeout() {
        callback.onCallError(CallStatusCode.REQUEST_ACCEPT_TIME_OUT, -1);
        endCall(this.callId);
        setCallStatus(CallStatus.NONE);
        resetCall();
    }

    /**
     * Same path as the request timeout; endCall saves a hang-up message for the peer before
     * everything resets.
     */
    private void onResponseTimeout() {
        callback.onCallError(CallStatusCode.RESPONSE_TIME_OUT, -1);
        endCall(this.callId);
        setCallStatus(CallStatus.NONE);
        resetCall();
    }

    private void registerListeners() {
        EventDispatcher.getInstance().addListener(signalListener);
        PacketListenerHub.getInstance().addListener(packetListener);
    }

    private void setCallStatus(CallStatus status) {
        this.callStatus = status;
    }

    /**
     * The session id is read before onCallEnded clears it, so the message carries it only for an
     * active private session with this peer. The message is saved in every case, even with no
     * call, and the handler then returns to idle.
     */
    public void endCall(long callId) {
        CallSession state = callback.getState();
        Optional<Long> id = Optional.absent();
        if (state.isActive()
            && state.getChatType() == ChatType.PRIVATE_CHAT
            && state.getRoomId() == callId)
        {
            id = Optional.of(state.getSessionId());
            callback.onCallEnded();
        } else if (this.callId == callId) {
            callback.onCallError(CallStatusCode.REQUEST_CANCEL, -1);
        }

        PrivateChatMessage message = new PrivateChatMessage(
                id, SettingsStore.getInstance().getCurrentUserId(), callId);
        MessageRepository.getInstance().saveBatch(message);
        setCallStatus(CallStatus.NONE);
        resetCall();
    }

    /**
     * CallManager already checks the chat type; the change comes back to it through onMuteChanged.
     */
    public void setMutedState(boolean muted) {
        CallSession state = callback.getState();
        if (state.getChatType() == ChatType.PRIVATE_CHAT) {
            callback.onMuteChanged(muted);
        }
    }
}
