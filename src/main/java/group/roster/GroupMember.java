/*
 * Serves as the base for roster members: it passes id, name and about text to NamedItem and leaves
 * each subclass to report its own User.UserType.
 */
package group.roster;

import app.privacy.NamedItem;
import app.user.model.User;

public abstract class GroupMember extends NamedItem {

    /**
     * The constructor is package-private, so only classes in group.roster can call it.
     */
    GroupMember(long id, String name, String about, boolean enabled) {
        super(id, name, about);
    }

    public abstract User.UserType getMemberType();
}
