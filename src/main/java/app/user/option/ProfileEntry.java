/*
 * Holds an id, a list of friend ids and a bio text, all fixed at construction.
 */
package app.user.option;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.util.List;

public final class ProfileEntry {
    private final long id;
    private final List<Long> friendIds;
    private final String bio;

    public ProfileEntry(long id, List<Long> friendIds, String bio) {
        this.id = id;
        this.friendIds = friendIds;
        this.bio = bio;
    }

    public long getId() {
        return id;
    }

    /**
     * Both null and the empty string yield an absent Optional: "" gives absent, while "hi" gives
     * Optional.of("hi").
     */
    public Optional<String> getBio() {
        return Optional.fromNullable(Strings.emptyToNull(bio));
    }

    /**
     * Returns the same list reference the constructor received.
     */
    public List<Long> getFriendIds() {
        return friendIds;
    }
}
