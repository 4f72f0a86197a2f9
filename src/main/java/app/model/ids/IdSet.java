/*
 * Final class with no fields, constructed from an immutable set of Long.
 */
package app.model.ids;

import com.google.common.collect.ImmutableSet;

public final class IdSet {
    public IdSet(ImmutableSet<Long> id) {

    }
}
