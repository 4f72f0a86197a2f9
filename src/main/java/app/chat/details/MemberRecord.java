/*
 * Member entry holding an id, a name, a nickname and a join time taken from the constructor's last
 * argument. An empty or null name or nickname reads back as absent. Natural order puts the latest
 * join time first, and the nickname can be turned into a resolved URL.
 */
package app.chat.details;

import app.util2.UrlUtils;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.primitives.Longs;

public final class MemberRecord implements Comparable<MemberRecord> {
    private final long id;
    private final String rawName;
    private final String nickname;
    private final long joinTime;

    public MemberRecord(long id, String name, int avatarId, String nickname, long ability) {
        this.id = id;
        this.rawName = name;
        this.nickname = nickname;
        this.joinTime = ability;
    }

    @Override
    public int compareTo(MemberRecord another) {
        // The arguments are swapped, so larger join times sort first. For join times 200 and 100,
        // this record (100) compares as Longs.compare(200, 100), which is positive, so the 200
        // record comes first.
        return Longs.compare(another.getJoinTime(), joinTime);
    }

    public Optional<String> getFormattedNickname() {
        // An empty or null nickname gives absent without calling resolveUrl. Otherwise resolveUrl
        // runs on each call.
        return getNickname().transform(new Function<String, String>() {
            @Override
            public String apply(String nickname) {
                return UrlUtils.resolveUrl(nickname);
            }
        });
    }

    public Optional<String> getNickname() {
        return Optional.fromNullable(Strings.emptyToNull(nickname));
    }

    public long getId() {
        return id;
    }

    public Optional<String> getRawName() {
        return Optional.fromNullable(Strings.emptyToNull(rawName));
    }

    public long getJoinTime() {
        return joinTime;
    }
}
