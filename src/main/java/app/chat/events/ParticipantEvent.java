package app.chat.events;

import app.group.detail.Role;
import app.user.model.Credentials;
import app.user.model.TimestampValue;
import app.user.model.User;
import app.sync3.Change;

import com.google.common.base.Optional;

/**
 * A member added to or changed in a list, as parsed by UserParser: the fields every user type
 * carries. Absent JSON keys are held as null and read back as absent Optionals.
 */
public abstract class ParticipantEvent extends TimestampValue implements Change {
    private final String userName;
    private final String description;
    private final Credentials credentials;
    private final String personalText;
    private final String signature;
    private final Long joinTime;
    private final Role role;
    private final Long mutedExpirationTime;
    private final Boolean muted;

    ParticipantEvent(long id, String userName, String description, Credentials credentials,
            String personalText, String signature, Long joinTime, Role role,
            Long mutedExpirationTime, Boolean muted) {
        super(id);
        this.userName = userName;
        this.description = description;
        this.credentials = credentials;
        this.personalText = personalText;
        this.signature = signature;
        this.joinTime = joinTime;
        this.role = role;
        this.mutedExpirationTime = mutedExpirationTime;
        this.muted = muted;
    }

    public abstract User.UserType getUserType();

    @Override
    public ChangeType getType() {
        return ChangeType.ADDED_OR_CHANGED;
    }

    /** "un". */
    public Optional<String> getOwner() {
        return Optional.fromNullable(userName);
    }

    /** "des". */
    public Optional<String> getSummary() {
        return Optional.fromNullable(description);
    }

    /** "unk"/"py"/"pys", present only when all three are. */
    public Optional<Credentials> getCredentials() {
        return Optional.fromNullable(credentials);
    }

    /** "pt". */
    public Optional<String> getAddress() {
        return Optional.fromNullable(personalText);
    }

    /** "sig". */
    public Optional<String> getSignature() {
        return Optional.fromNullable(signature);
    }

    /** "jrtms". */
    public Optional<Long> getJoinTime() {
        return Optional.fromNullable(joinTime);
    }

    /** "rmprmssn". */
    public Optional<Role> getRole() {
        return Optional.fromNullable(role);
    }

    /** "mtexprtm". */
    public Optional<Long> getMutedUntil() {
        return Optional.fromNullable(mutedExpirationTime);
    }

    /** "im"; general users carry no such flag. */
    public Optional<Boolean> isMuted() {
        return Optional.fromNullable(muted);
    }
}
