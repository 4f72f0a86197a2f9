/*
 * Singleton LeveledMode that reports itself empty and always gives level 0; every caller shares
 * the one instance from getInstance.
 */
package app.sync.mode;

public final class DefaultMode implements LeveledMode {

    private static final DefaultMode instance = new DefaultMode();

    private DefaultMode() {
    }

    public static DefaultMode getInstance() {
        return instance;
    }


    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
