/*
 * Value for one member of a group, holding a join time, nickname, last seen time and muted flag on
 * a timestamp base. Members sort by join time only. equals and hashCode both use the entity id
 * together with the join time, which keeps those two consistent with each other.
 */
package app.model.conversation;

import app.user.model.TimestampValue;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ComparisonChain;

public final class GroupMember extends TimestampValue implements Comparable<GroupMember> {
    private final long joinTime;
    private final String nickname;
    private final long lastSeen;
    private final boolean muted;

    public GroupMember(long timestamp, long joinTime,
            String nickname, long lastSeen, boolean muted) {
        super(timestamp);
        this.joinTime = joinTime;
        this.nickname = nickname;
        this.lastSeen = lastSeen;
        this.muted = muted;
    }

    public long getLastSeen() {
        return this.lastSeen;
    }

    /**
     * An empty nickname is treated like a missing one and returned as absent.
     */
    public Optional<String> getNickname() {
        String str = this.nickname;
        return Optional.fromNullable(Strings.emptyToNull(str));
    }

    @Override
    public int compareTo(GroupMember member) {
        // A single-step ComparisonChain orders join times numerically, so 100 sorts before 250 and
        // a tie gives 0.
        return ComparisonChain.start().compare(getJoinTime(), member.getJoinTime()).result();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Uses an exact class check rather than instanceof, so only GroupMember objects can be
        // equal.
        if (obj == null || GroupMember.class != obj.getClass()) {
            return false;
        }
        GroupMember member = (GroupMember) obj;
        return getEntityId() == member.getEntityId() && getJoinTime() == member.getJoinTime();
    }

    public long getJoinTime() {
        return this.joinTime;
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, so equal members get equal hash codes.
        return Objects.hashCode(Long.valueOf(getEntityId()), Long.valueOf(getJoinTime()));
    }

    public boolean getMuted() {
        return this.muted;
    }
}
