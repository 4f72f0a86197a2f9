package app.chat.nickname;

/**
 * A user's id with the name to send for them; both stored as given.
 */
public final class Nickname {
    private final long uid;
    private final String name;

    public Nickname(long uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
