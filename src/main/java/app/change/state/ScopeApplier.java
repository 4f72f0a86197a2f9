package app.change.state;

import app.order.model.ItemList;

/**
 * Applies one bot command to a bot profile and reports whether the profile changed.
 */
public interface ScopeApplier {
    boolean applyTo(ItemList profile);
}
