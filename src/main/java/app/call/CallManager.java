/*
 * Process-wide singleton that owns the shared CallSession record and the one active AudioSession,
 * and connects the private and group call handlers to per-chat-type listeners. Both handlers get
 * the same inner CallListener, through which they read the shared state and ask for calls to
 * start, stop, mute, change state or report errors. Each such request rewrites the state and then
 * notifies the group or the private listener, chosen by the session's chat type. The public
 * methods pass user actions straight to the matching handler, and the handlers answer later
 * through CallListener.
 */
package app.call;

import app.base.util.ServiceLocator;
import app.call.handler.CallEventListener;
import app.call.handler.GroupCallHandler;
import app.call.handler.PrivateCallHandler;
import app.call.listener.CallSessionListener;
import app.call.state.CallErrorCode;
import app.call.state.CallSession;
import app.call.state.CallStatusCode;
import app.chat.type.ChatType;
import app.facade.ItemFacade;

public class CallManager {
    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        public static final CallManager instance = new CallManager();
    }

    public static CallManager getInstance() {
        return InstanceHolder.instance;
    }

    private final PrivateCallHandler privateCallHandler;
    private final GroupCallHandler groupCallHandler;

    private AudioSession session;
    /**
     * Single mutable record shared with both handlers through CallListener.getState; handlers both
     * read it and write to it directly, for example when storing member lists.
     */
    private CallSession state = new CallSession();

    private app.call.listener.CallEventListener privateChatHandler = new NoopChatHandler();
    private CallSessionListener groupChatHandler = new NoopChatHandler();



    /**
     * Passed to every AudioSession.start call; it adds no behaviour of its own.
     */
    private class NoopCallback implements CallCallback {
    }

    /**
     * Empty implementation held by both chat handler fields, which nothing else sets, so each
     * notification does nothing rather than fail on a null handler.
     */
    private class NoopChatHandler implements app.call.listener.CallEventListener, CallSessionListener {
        @Override
        public void onCallAnswered(long conversationId) {
        }

        @Override
        public void onCallStateChanged(CallSession callSession) {
        }

        @Override
        public void onCallEnded(long conversationId) {
        }

        @Override
        public void onCallFailed(CallStatusCode enumType, int errorCode) {
        }

        @Override
        public void onSessionUpdated(CallSession session) {
        }

        @Override
        public void onSessionError(CallErrorCode errorCode, int uid) {
        }

        @Override
        public void onSessionClosed(long sessionId) {
        }
    }

    /**
     * Adapter given to both handlers; every callback forwards into a private method of
     * CallManager, so all state changes pass through this class.
     */
    private class CallListener implements CallEventListener {

        @Override
        public void onIncomingCall(long callId) {
            updatePrivateState(callId);
        }

        @Override
        public void onMuteChanged(boolean muted) {
            setMuted(muted);
        }

        @Override
        public CallSession getState() {
            return state;
        }

        @Override
        public void onStateChanged(long targetId, CallSession.CallState callState) {
            setGroupState(targetId, callState);
        }



        @Override
        public void onCallError(CallStatusCode code, int errorCode) {
            notifyPrivateError(code, errorCode);
        }

        @Override
        public void onCallEnded() {
            stopCall();
        }

        @Override
        public void onGroupError(CallErrorCode code, int errorCode) {
            notifyGroupError(code, errorCode);
        }


        @Override
        public void onGroupUpdated(long groupId) {
            updateGroupStatus(groupId);
        }

        @Override
        public void onCallStarted(CallParams params, ChatType chatType, long targetId) {
            startCall(params, chatType, targetId);
        }

    }

    /**
     * The chat type is read before the reset because the reset sets it to UNKNOWN, and the
     * listener choice needs the old value. Example: ending a group call captures GROUP_CHAT,
     * resets to NONE with room and session id -1, then the group listener sees the cleared state.
     * If the type was already UNKNOWN, no listener is told.
     */
    private void stopCall() {
        ChatType chatType = state.getChatType();
        if (session != null) {
            session.stop();
            session = null;
        }

        state.setState(CallSession.CallState.NONE);
        state.setChatType(ChatType.UNKNOWN);
        state.setRoomId(-1);
        state.setSessionId(-1);

        if (chatType == ChatType.GROUP_CHAT) {
            groupChatHandler.onSessionUpdated(state);
        } else if (chatType == ChatType.PRIVATE_CHAT) {
            privateChatHandler.onCallStateChanged(state);
        }

    }

    /**
     * State fields are written first, so listeners notified at the end see CONNECTING with the new
     * room, session id and muted flag. Any previous audio session is stopped before a new one is
     * fetched from ServiceLocator, so at most one runs at a time. A private call notifies answered
     * before the state change.
     */
    private void startCall(CallParams params, ChatType chatType, long targetId) {
        state.setState(CallSession.CallState.CONNECTING);
        state.setChatType(chatType);
        state.setRoomId(targetId);
        state.setSessionId(params.getUid());
        state.setMuted(params.isListening());

        if (session != null) {
            session.stop();
            session = null;
        }

        session = ServiceLocator.getInstance().getSession().getSession();
        session.start(params, new NoopCallback());

        if (chatType == ChatType.GROUP_CHAT) {
            groupChatHandler.onSessionUpdated(state);
        } else if (chatType == ChatType.PRIVATE_CHAT) {
            privateChatHandler.onCallAnswered(targetId);
            privateChatHandler.onCallStateChanged(state);
        }
    }

    /**
     * With a session present, muted maps to LISTENING and unmuted to TALKING. Without a session
     * only the flag changes, yet the listener for the current chat type is still notified.
     */
    private void setMuted(boolean muted) {
        state.setMuted(muted);

        if (session != null) {
            if (muted) {
                session.mute();
                state.setState(CallSession.CallState.LISTENING);
            } else {
                session.unmute();
                state.setState(CallSession.CallState.TALKING);
            }
        }

        if (state.getChatType() == ChatType.GROUP_CHAT) {
            groupChatHandler.onSessionUpdated(state);
        } else if (state.getChatType() == ChatType.PRIVATE_CHAT) {
            privateChatHandler.onCallStateChanged(state);
        }
    }

    private void updateGroupStatus(long groupId) {
        groupChatHandler.onSessionClosed(groupId);
    }

    /**
     * NONE for the group the session is in tears the call down through stopCall; any other state,
     * or NONE for another group, overwrites the room and marks the session as a group chat.
     * Example: room 5 in a group chat, setGroupState(5, NONE) calls stopCall, while
     * setGroupState(7, NONE) leaves state NONE, room 7, GROUP_CHAT.
     */
    private void setGroupState(long targetId, CallSession.CallState callState) {
        if (callState == CallSession.CallState.NONE
                && state.getChatType() == ChatType.GROUP_CHAT
                && state.getRoomId() == targetId) {
            stopCall();
        } else {
            state.setState(callState);
            state.setRoomId(targetId);
            state.setChatType(ChatType.GROUP_CHAT);
            groupChatHandler.onSessionUpdated(state);
        }
    }

    private void notifyGroupError(CallErrorCode code, int errorCode) {
        groupChatHandler.onSessionError(code, errorCode);
    }

    private void updatePrivateState(long callId) {
        privateChatHandler.onCallAnswered(callId);
    }

    private void notifyPrivateError(CallStatusCode code, int errorCode) {
        privateChatHandler.onCallFailed(code, errorCode);
    }

    public void startGroupCall(long groupId) {
        ItemFacade.getInstance().markRead(groupId, true);
        groupCallHandler.requestGroupCall(groupId);
    }

    public void cancelPrivateCall(long callId) {
        privateCallHandler.endCall(callId);
    }

    public void prepareGroupCall(long groupId) {
        groupCallHandler.onGroupSelected(groupId);
    }

    public CallSession getState() {
        return state;
    }

    public void clearGroupCall(long groupId) {
        groupCallHandler.clearPendingGroup(groupId);
    }

    public void stopGroupCall(long groupId) {
        ItemFacade.getInstance().markRead(groupId, false);
        groupCallHandler.sendGroupCallRequest(groupId);
    }

    /**
     * Acts only in a private chat; the handler routes back through CallListener.onMuteChanged into
     * setMuted, which has already notified the private listener before this line notifies it
     * again.
     */
    public void setPrivateMuted(boolean muted) {
        if (state.getChatType() == ChatType.PRIVATE_CHAT) {
            privateCallHandler.setMutedState(muted);
            privateChatHandler.onCallStateChanged(state);
        }
    }

    /**
     * One CallListener is shared by both handlers, and each handler registers with its event
     * dispatchers in its constructor, so building the singleton subscribes both handlers.
     */
    private CallManager() {
        CallListener listener = new CallListener();
        this.privateCallHandler = new PrivateCallHandler(listener);
        this.groupCallHandler = new GroupCallHandler(listener);
    }
}
