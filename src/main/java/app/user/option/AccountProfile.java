/*
 * Holds account data built in one of two ways: from an email and a name, or from a name, a numeric
 * user id and a JoinType. Whatever a constructor skips keeps its default: type stays
 * JoinType.UNKNOWN, userId 0 and email null.
 */
package app.user.option;

import app.group.detail.JoinType;

import com.google.common.base.Optional;

public final class AccountProfile {
    private JoinType type = JoinType.UNKNOWN;

    public AccountProfile(String email, String name) {
        this.email = email;
        this.name = name;
    }

    public JoinType getType() {
        return type;
    }

    private String name;

    /**
     * userId is a primitive long, so the boxed value is never null and the Optional is always
     * present, holding 0 when the email constructor was used.
     */
    public Optional<Long> getUserId() {
        return Optional.fromNullable(userId);
    }

    private long userId;
    private String email;

    public String getEmail() {
        return email;
    }

    public Optional<String> getName() {
        return Optional.fromNullable(name);
    }

    public AccountProfile(String name, long userId, JoinType type) {
        this.name = name;
        this.userId = userId;
        this.type = type;
    }
}
