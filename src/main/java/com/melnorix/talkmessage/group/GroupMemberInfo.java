/*
 * Immutable value pairing a group member's user id with its User.UserType, both fixed at
 * construction and read through getters.
 */
package com.melnorix.talkmessage.group;

import app.user.model.User;

public class GroupMemberInfo {
    private final long userId;
    private final User.UserType type;

    public GroupMemberInfo(long userId, String userName, String userNickName, User.UserType type) {
        this.userId = userId;
        this.type = type;
    }

    public long getUserId() {
        return userId;
    }

    public User.UserType getType() {
        return type;
    }
}
