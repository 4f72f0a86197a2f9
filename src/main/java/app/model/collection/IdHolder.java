/*
 * Final class with no fields and one public constructor that takes a long.
 */
package app.model.collection;

public final class IdHolder {
    public IdHolder(long flag) {

    }
}
