/*
 * Immutable pair of int offsets; the constructor accepts any values, including a start greater
 * than the end.
 */
package app.group.info.link;

public final class TextRange {
    private final int start;
    private final int end;

    public TextRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
