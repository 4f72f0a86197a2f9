/*
 * Immutable pair of a long id and an on flag, set once in the constructor.
 */
package app.user.option;

public final class SwitchEntry {
    private final long id;
    private final boolean on;

    public SwitchEntry(long id, boolean on) {
        this.id = id;
        this.on = on;
    }

    public long getId() {
        return id;
    }

    public boolean getOn() {
        return on;
    }
}
