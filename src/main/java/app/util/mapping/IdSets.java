/*
 * Gathers each item's getMillis value into a new HashSet, so equal values collapse and order is
 * lost.
 */
package app.util.mapping;

import app.util.Timed;

import java.util.HashSet;
import java.util.Set;

public final class IdSets {
    public static Set<Long> collectIdSet(Iterable<? extends Timed> items) {
        Set<Long> ids = new HashSet<>();
        for (Timed item : items) {
            ids.add(item.getMillis());
        }
        return ids;
    }
}
