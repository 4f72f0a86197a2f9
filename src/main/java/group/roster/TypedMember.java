/*
 * Pairs a NamedItem (id, name and about text) with an explicit User.UserType and a nickname. The
 * type is passed in per instance rather than fixed by a subclass, as the GroupMember subclasses
 * do.
 */
package group.roster;

import app.privacy.NamedItem;
import app.user.model.User;

public final class TypedMember extends NamedItem {
    private final User.UserType memberType;
    private final String nickname;

    public TypedMember(long id, String name, String about, User.UserType memberType, String nickname,
                       MemberRole role) {
        super(id, name, about);
        this.memberType = memberType;
        this.nickname = nickname;
    }

    public User.UserType getMemberType() {
        return memberType;
    }

    public String getNickname() {
        return nickname;
    }
}
