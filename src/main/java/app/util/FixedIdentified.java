/*
 * Identified whose getId always returns the id given at construction.
 */
package app.util;

public class FixedIdentified implements Identified {
    private final long id;

    public FixedIdentified(long value) {
        id = value;
    }

    @Override
    public final long getId() {
        return id;
    }
}
