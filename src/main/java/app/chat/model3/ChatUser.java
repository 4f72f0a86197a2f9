/*
 * Holds a chat user's id, name, avatar URL and presence status, all fixed at construction, since
 * there are no setters.
 */
package app.chat.model3;

import app.user.model.User;

public final class ChatUser {
    /**
     * Presence levels a user can report, from offline up to on air.
     */
    public enum UserStatus {
        OFFLINE,
        ONLINE,
        IN_ROOM,
        ON_AIR
    }

    private UserStatus status;
    private final long id;
    private final String name;
    private final String avatarUrl;

    public ChatUser(long id, String name, String avatarUrl, UserStatus status, User.UserType userType) {
        this.id = id;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.status = status;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public UserStatus getStatus() {
        return status;
    }

    public long getId() {
        return id;
    }
}
