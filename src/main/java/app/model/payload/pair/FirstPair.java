/*
 * Public final subclass of the package-private PairBase that forwards both longs to its
 * constructor.
 */
package app.model.payload.pair;

public final class FirstPair extends PairBase {
    public FirstPair(long id, long flag) {
        super(id, flag);
    }
}
