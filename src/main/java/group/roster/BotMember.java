/*
 * Represents a roster member whose type is always User.UserType.BOT; the constructor hands its
 * arguments to GroupMember.
 */
package group.roster;

import app.user.model.User;

public final class BotMember extends GroupMember {

    public BotMember(long id, String name, String about, boolean enabled) {
        super(id, name, about, enabled);
    }

    @Override
    public User.UserType getMemberType() {
        return User.UserType.BOT;
    }
}
