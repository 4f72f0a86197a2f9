/*
 * Immutable carrier of a user's id, name and avatar string, set in the constructor and read
 * through plain getters.
 */
package im.chat.event.info;

public final class UserInfoEvent {
    private final long userId;
    private final String name;
    private final String avatar;

    public UserInfoEvent(long userId, String name, String avatar) {
        this.userId = userId;
        this.name = name;
        this.avatar = avatar;
    }

    public long getUserId() {
        return this.userId;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public String getName() {
        return this.name;
    }
}
