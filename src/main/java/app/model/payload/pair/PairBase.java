/*
 * Package-private abstract base taking two longs and holding no fields; only this package can
 * extend it.
 */
package app.model.payload.pair;

abstract class PairBase {
    PairBase(long id, long flag) {

    }
}
