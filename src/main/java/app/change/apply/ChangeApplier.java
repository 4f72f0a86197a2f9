package app.change.apply;

import app.order.model.ItemList;

/**
 * Applies values to an {@link ItemList} and returns whether anything changed.
 */
public interface ChangeApplier {
    /**
     * Implementations change the given list in place.
     */
    boolean applyTo(ItemList tag);
}
