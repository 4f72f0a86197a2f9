package app.chat.events;

import app.group.detail.Role;
import app.user.model.Credentials;
import app.user.model.User;

import com.google.common.base.Optional;

/**
 * A general (human) user's entry: adds remark, age, gender, csl, region and tag.
 */
public final class GeneralMembershipEvent extends ParticipantEvent {
    private final String remark;
    private final Integer age;
    private final Integer gender;
    private final Integer csl;
    private final String region;
    private final String tag;

    public GeneralMembershipEvent(long id, String userName, String description,
            Credentials credentials, String personalText, String signature, Long joinTime,
            String remark, Role role, Long mutedExpirationTime, Boolean follow, Integer age,
            Integer gender, Integer csl, String region, String tag) {
        super(id, userName, description, credentials, personalText, signature, joinTime, role,
                mutedExpirationTime, null);
        this.remark = remark;
        this.age = age;
        this.gender = gender;
        this.csl = csl;
        this.region = region;
        this.tag = tag;
    }

    @Override
    public User.UserType getUserType() {
        return User.UserType.GENERAL;
    }

    /** "rmk": the name the member goes by in the list. */
    public Optional<String> getName() {
        return Optional.fromNullable(remark);
    }

    /** "jrtms" as the entry's time. */
    public Optional<Long> getTimestamp() {
        return getJoinTime();
    }

    /** "tag". */
    public Optional<String> getTag() {
        return Optional.fromNullable(tag);
    }

    /** "age". */
    public Optional<Integer> getCount() {
        return Optional.fromNullable(age);
    }

    /** "sex". */
    public Optional<Integer> getRank() {
        return Optional.fromNullable(gender);
    }

    /** "csl". */
    public Optional<Integer> getScore() {
        return Optional.fromNullable(csl);
    }

    /** "rg". */
    public Optional<String> getLabel() {
        return Optional.fromNullable(region);
    }
}
