/*
 * Mutable pair of ints whose public fields callers read and write directly.
 */
package com.melnorix.talkmessage.utils.image;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
