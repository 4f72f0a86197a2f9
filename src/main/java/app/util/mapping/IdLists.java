/*
 * Copies each item's getId into a new ArrayList in iteration order, keeping duplicates; empty
 * input gives an empty list.
 */
package app.util.mapping;

import app.util.Identified;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class IdLists {
    public static List<Long> collectIds(Collection<? extends Identified> items) {
        List<Long> ids = new ArrayList<>();
        for (Identified item : items) {
            ids.add(item.getId());
        }
        return ids;
    }
}
