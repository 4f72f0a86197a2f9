/*
 * Immutable Leaf holding two ints, start and end, that prints as start:end.
 */
package app.group.info;

import app.util.Leaf;

public final class TimeOfDay implements Leaf {
    private final int start;
    private final int end;

    public TimeOfDay(int start, int end) {
        this.start = start;
        this.end = end;
    }

    /**
     * getIndex returns end and getCount returns start. For new TimeOfDay(8, 30) they give 30 and
     * 8, and toString gives "8:30" with no zero padding, so (8, 5) prints "8:5".
     */
    @Override
    public int getIndex() {
        return end;
    }

    @Override
    public int getCount() {
        return start;
    }

    @Override
    public String toString() {
        return start + ":" + end;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
