/*
 * Non-empty LeveledMode that returns the level supplied at construction, as opposed to the empty
 * DefaultMode.
 */
package app.sync.mode;

public final class FixedLevelMode implements LeveledMode {

    private final int level;

    public FixedLevelMode(long let, int level) {
        this.level = level;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
