/*
 * Immutable user profile holding a nickname, an avatar URL and a phone number as strings, taken in
 * that order by the constructor.
 */
package app.net.dto;

public final class UserProfile {

    private final String nickname;
    private final String avatarUrl;
    private final String phone;

    public UserProfile(String nickname, String avatarUrl, String phone) {
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }
}
