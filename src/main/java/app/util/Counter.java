package app.util;

/**
 *
 * Thread-safe counter starting from an initial value
 *
 */
public final class Counter {

    private int value;

    public Counter(int initial) {
        value = initial;
    }

    /**
     * Counter(5): the first next() gives 6.
     */
    public synchronized int next() {
        // returns the incremented value
        return ++value;
    }

    /**
     * Sets 0, not the initial value.
     */
    public synchronized void reset(){
        value = 0;
    }
}
