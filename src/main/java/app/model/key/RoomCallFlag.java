/*
 * Pairs a long id with a boolean flag, both fixed at construction, with no further logic.
 */
package app.model.key;

public final class RoomCallFlag {
    private final long id;
    private final boolean flag;

    public RoomCallFlag(long id, boolean flag) {
        this.id = id;
        this.flag = flag;
    }

    public long getId() {
        return id;
    }

    public boolean getFlag() {
        return flag;
    }
}
