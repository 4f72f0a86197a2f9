/*
 * Immutable pair of long ids: the constructor's key is returned by getFirst and third by
 * getSecond.
 */
package app.chat.message4;

public final class IdPair {

    private final long first;
    private final long second;

    public IdPair(long key, long third) {
        this.first = key;
        this.second = third;
    }

    public long getSecond() {
        return second;
    }

    public long getFirst() {
        return first;
    }
}
