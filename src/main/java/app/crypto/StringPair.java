/*
 * Immutable holder of two strings, returned by getFirst and getSecond in the order given to the
 * constructor.
 */
package app.crypto;

public class StringPair {
    private final String firstValue;
    private final String secondValue;

    public StringPair(String first, String second) {
        this.secondValue = second;
        this.firstValue = first;
    }

    public String getFirst() {
        return this.firstValue;
    }

    public String getSecond() {
        return this.secondValue;
    }
}
