package app.model.member;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

/**
 * A group member's join record: id, join time, nickname in the group, last-seen sequence and a
 * flag the group sync sets for members it did not know yet.
 */
public final class MemberJoinInfo {
    private final long id;
    private final long joinTime;
    private final String nickname;
    private final long lastSeen;
    private final boolean flagged;

    public MemberJoinInfo(long id, long joinTime, String nickname, long lastSeen, boolean flagged) {
        this.id = id;
        this.joinTime = joinTime;
        this.nickname = nickname;
        this.lastSeen = lastSeen;
        this.flagged = flagged;
    }

    public long getId() {
        return id;
    }

    public long getJoinTime() {
        return joinTime;
    }

    /**
     * Null and empty nicknames come back absent.
     */
    public Optional<String> getNickname() {
        return Optional.fromNullable(Strings.emptyToNull(nickname));
    }

    public long getLastSeen() {
        return lastSeen;
    }
}
