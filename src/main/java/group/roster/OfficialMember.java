/*
 * Represents a roster member whose type is always User.UserType.OFFICIAL; construction goes
 * through GroupMember.
 */
package group.roster;

import app.user.model.User;

public final class OfficialMember extends GroupMember {

    public OfficialMember(long id, String name, String about, boolean enabled, boolean enabled1) {
        super(id, name, about, enabled1);
    }

    @Override
    public User.UserType getMemberType() {
        return User.UserType.OFFICIAL;
    }
}
