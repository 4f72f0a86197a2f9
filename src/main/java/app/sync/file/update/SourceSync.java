package app.sync.file.update;

import app.order.model.OrderState;

/**
 * Each implementation reads one source type and mutates the target in place.
 */
public interface SourceSync {

    // Copies the source's fields onto the target and reports whether any of them changed.
    boolean sync(OrderState chat);

}
