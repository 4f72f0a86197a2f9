/*
 * Profile record built on MediaNames, which receives the primary and secondary strings. The
 * remaining fields are stored raw and turned into Guava Optionals only when read. Text getters
 * treat null and empty strings alike as absent, while the Integer getters treat only null as
 * absent. Labels, status and the verified flag are returned as stored, with no wrapping.
 */
package app.model.request;

import app.media.summary.MediaNames;
import app.settings5.UserSettings;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

import java.util.Map;

public final class UserProfile extends MediaNames {
    private final Map<Long, String> labels;
    private final boolean verified;
    private final String nickname;
    private final String title;
    private final UserSettings status;
    private final String location;
    private final String bio;
    private final Integer age;
    private final Integer level;
    private final String website;
    private final Integer rank;
    private final String email;

    /**
     * Argument order interleaves parent and own fields: primary is the first argument and
     * secondary the third, with labels between them, so positional edits must keep that order.
     */
    public UserProfile(String primary, Map<Long, String> labels, String secondary, boolean verified, String nickname, String title, UserSettings status, String location, String bio, Integer age, Integer level, String website, Integer rank, String email) {
        super(primary, secondary);
        this.labels = labels;
        this.verified = verified;
        this.nickname = nickname;
        this.title = title;
        this.status = status;
        this.location = location;
        this.bio = bio;
        this.age = age;
        this.level = level;
        this.website = website;
        this.rank = rank;
        this.email = email;
    }

    /**
     * A boxed Integer lets a missing age be null. fromNullable maps null to absent and any value,
     * including 0, to present.
     */
    public Optional<Integer> getAge() {
        return Optional.fromNullable(age);
    }

    /**
     * emptyToNull folds the empty string into null first, so both null and an empty title give
     * absent. A title of a single space is not empty and stays present.
     */
    public Optional<String> getTitle() {
        return Optional.fromNullable(Strings.emptyToNull(title));
    }

    public Optional<Integer> getRank() {
        return Optional.fromNullable(rank);
    }

    public Optional<String> getBio() {
        return Optional.fromNullable(Strings.emptyToNull(bio));
    }

    public Map<Long, String> getLabels() {
        return labels;
    }

    public Optional<String> getNickname() {
        return Optional.fromNullable(Strings.emptyToNull(nickname));
    }

    public Optional<String> getWebsite() {
        return Optional.fromNullable(Strings.emptyToNull(website));
    }

    public UserSettings getStatus() {
        return status;
    }

    public Optional<Integer> getLevel() {
        return Optional.fromNullable(level);
    }

    public Optional<String> getEmail() {
        return Optional.fromNullable(Strings.emptyToNull(email));
    }

    public Optional<String> getLocation() {
        return Optional.fromNullable(Strings.emptyToNull(location));
    }

    public boolean isVerified() {
        return verified;
    }
}
