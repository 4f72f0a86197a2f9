/*
 * Holds one member's preferences. Rank, name, avatar URL and level are fixed at construction,
 * while notificationsEnabled starts false and changes only through setNotificationsEnabled.
 */
package group.roster;

public final class MemberPreferences {

    private final int rank;
    private final String name;
    private final String avatarUrl;
    private final int level;
    private boolean notificationsEnabled = false;

    /**
     * Stores the arguments as given, without checks, so a null name or avatar URL comes back as
     * null.
     */
    public MemberPreferences(int rank, String name, String avatarUrl, int level) {
        this.rank = rank;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public int getRank() {
        return rank;
    }

    public int getLevel() {
        return level;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setNotificationsEnabled(boolean enabled) {
        this.notificationsEnabled = enabled;
    }
}
