/*
 * Singleton RemovalFlag whose isRemovable is always false, the opposite of RemovalEvent, which
 * always answers true.
 */
package app.chat.event3;

public final class NonRemovable implements RemovalFlag {
    private final static NonRemovable INSTANCE = new NonRemovable();

    private NonRemovable() {
    }

    public static NonRemovable getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isRemovable() {
        return false;
    }
}
