/*
 * Final class with no fields, built from two longs and a boolean.
 */
package app.model.collection.timed;

public final class TimedFlag {
    public TimedFlag(long id, long flag, boolean flagId) {

    }
}
