/*
 * Immutable event holding a ChatType, a timestamp and a map from Long to Long; the map reference
 * is stored and returned without a copy, so later edits to the caller's map show through
 * getMemberVersions.
 */
package app.chat.event3;

import app.chat.type.ChatType;

import java.util.Map;

public final class MemberVersionEvent {
    private final ChatType chatType;
    private final long timestamp;
    private final Map<Long, Long> memberVersions;

    public MemberVersionEvent(ChatType chatType, long timestamp, Map<Long, Long> memberVersions) {
        this.chatType = chatType;
        this.timestamp = timestamp;
        this.memberVersions = memberVersions;
    }

    public Map<Long, Long> getMemberVersions() {
        return this.memberVersions;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public ChatType getChatType() {
        return this.chatType;
    }
}
