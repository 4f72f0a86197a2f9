package app.chat.events;

import app.chat.model4.ScopedItem;
import app.group.detail.Role;
import app.user.model.Credentials;
import app.user.model.User;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

/**
 * A bot's entry: adds the welcome message, the mute/clear/uncared flags, the hidden-message text,
 * friend visibility, follow and the command list.
 */
public final class BotMembershipEvent extends ParticipantEvent {
    private final String welcomeMessage;
    private final Boolean cleared;
    private final Boolean uncared;
    private final String incomingHiddenMessage;
    private final Boolean displayToFriends;
    private final ImmutableList<ScopedItem> commands;
    private final Boolean follow;

    public BotMembershipEvent(long id, String userName, String description,
            Credentials credentials, String personalText, String signature, Long joinTime,
            String welcomeMessage, Boolean muted, Boolean cleared, Boolean uncared,
            String incomingHiddenMessage, Boolean displayToFriends,
            ImmutableList<ScopedItem> commands, Role role, Long mutedExpirationTime,
            Boolean follow) {
        super(id, userName, description, credentials, personalText, signature, joinTime, role,
                mutedExpirationTime, muted);
        this.welcomeMessage = welcomeMessage;
        this.cleared = cleared;
        this.uncared = uncared;
        this.incomingHiddenMessage = incomingHiddenMessage;
        this.displayToFriends = displayToFriends;
        this.commands = commands;
        this.follow = follow;
    }

    @Override
    public User.UserType getUserType() {
        return User.UserType.BOT;
    }

    /** The bot's user name ("un"). */
    public Optional<String> getId() {
        return getOwner();
    }

    public Optional<Credentials> getPresence() {
        return getCredentials();
    }

    /** "pt". */
    public Optional<String> getDescription() {
        return getAddress();
    }

    /** "wmsg". */
    public Optional<String> getTopic() {
        return Optional.fromNullable(welcomeMessage);
    }

    /** "ihm". */
    public Optional<String> getNote() {
        return Optional.fromNullable(incomingHiddenMessage);
    }

    /** "icrp". */
    public Optional<Boolean> getArchived() {
        return Optional.fromNullable(cleared);
    }

    /** "icruc". */
    public Optional<Boolean> getStarred() {
        return Optional.fromNullable(uncared);
    }

    /** "ifb". */
    public Optional<Boolean> getBlocked() {
        return Optional.fromNullable(displayToFriends);
    }

    /** "isfllw". */
    public Optional<Boolean> getHidden() {
        return Optional.fromNullable(follow);
    }

    /** "cmds"; absent when missing or unreadable. */
    public Optional<ImmutableList<ScopedItem>> getEntries() {
        return Optional.fromNullable(commands);
    }
}
