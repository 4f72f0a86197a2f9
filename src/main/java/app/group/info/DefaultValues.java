/*
 * Shared empty CountdownInfo that answers with fixed placeholder values, for use where no real
 * countdown exists.
 */
package app.group.info;

import app.geo.CountdownInfo;

public final class DefaultValues implements CountdownInfo {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final DefaultValues INSTANCE = new DefaultValues();

    private DefaultValues() {
    }

    public static DefaultValues getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean isPositive() {
        return false;
    }

    /**
     * Returns -1, as getId does, so callers should check isEmpty rather than treat these numbers
     * as real values.
     */
    @Override
    public long getDuration() {
        return -1L;
    }

    @Override
    public int getId() {
        return -1;
    }
}
