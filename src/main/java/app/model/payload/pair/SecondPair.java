/*
 * Public final PairBase subclass that hands id and flag to the base constructor.
 */
package app.model.payload.pair;

public final class SecondPair extends PairBase {
    public SecondPair(long id, long flag) {
        super(id, flag);
    }
}
