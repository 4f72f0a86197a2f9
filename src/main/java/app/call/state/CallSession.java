/*
 * Mutable state of one call: session and room ids, chat type, a mute flag and a CallState that
 * starts at NONE. Member id lists are kept per conversation id in a ConcurrentHashMap.
 */
package app.call.state;

import app.chat.type.ChatType;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class CallSession {
    private long sessionId;
    private long roomId;
    private ChatType chatType;
    private CallState state = CallState.NONE;
    private boolean muted;
    private ConcurrentHashMap<Long,List<Long>> memberLists;

    public long getSessionId() {
        return sessionId;
    }

    /**
     * Returns null for a conversation with no stored list, and also after setMembers was given an
     * empty one.
     */
    public List<Long> getMembers(long conversationId) {
        return memberLists.get(conversationId);
    }


    public long getRoomId() {
        return roomId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setMembers(long conversationId, List<Long> members) {
        // Null or empty lists remove the entry instead of storing it, since ConcurrentHashMap
        // rejects null values; this keeps getMembers returning null for "no members".
        if (members != null && members.size() > 0) {
            memberLists.put(conversationId, members);
        }else {
           memberLists.remove(conversationId);
        }
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * The int codes are given explicitly and are returned by getValue, not taken from declaration
     * order.
     */
    public enum CallState {
        CONNECTING(0), //正在设置，还没接通
        TALKING(1),    //正在说话
        COUNT_DOWN(2),
        LISTENING(3), //等待别人讲话
        CLOSED(4),
        NONE(5);

        private int value;
        CallState(int code) {
            this.value = code;
        }

        public int getValue() {
            return value;
        }
    }


    public CallSession() {
        memberLists = new ConcurrentHashMap<>();
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public CallState getState() {
        return state;
    }

    public void setState(CallState state) {
        this.state = state;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setConnected(boolean connected) {

    }

    /**
     * Only CONNECTING, TALKING and LISTENING count; COUNT_DOWN, CLOSED and NONE are inactive.
     */
    public boolean isActive() {
        return state == CallState.CONNECTING
                || state == CallState.TALKING
                || state == CallState.LISTENING;
    }
}
