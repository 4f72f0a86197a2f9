/*
 * Final class with no fields whose only constructor takes a long.
 */
package app.model.ids;

public final class IdRef {
    public IdRef(long flag) {

    }
}
