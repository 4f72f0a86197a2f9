/*
 * Describes a run of positions by start and length, and tests single positions and other ranges
 * against it.
 */
package com.melnorix.talkmessage.chat;

public class IndexRange
{
    private int start = -1;
    private int length = -1;

    public IndexRange(int start, int length)
    {
        this.start = start;
        this.length = length;
    }

    public int getLength()
    {
        return length;
    }

    public int getStart()
    {
        return start;
    }

    /**
     * The upper bound excludes start + length - 1: for start 5 and length 3, only 5 and 6 are
     * contained.
     */
    public boolean contains(int position) {
        return position >= getStart() && position < getStart() + getLength() - 1;
    }

    /**
     * True when range covers this one fully, or when range's start or its end (start + length)
     * passes contains.
     */
    public boolean overlaps(IndexRange range) {
        int start = range.getStart();
        int end = start + range.getLength();
        int startOfThis = getStart();
        int endOfThis = getStart() + getLength();
        if (start <= startOfThis && end >= endOfThis) {
            return true;
        }
        if (contains(start) || contains(end)) {
            return true;
        }
        return false;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
