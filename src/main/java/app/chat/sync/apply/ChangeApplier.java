/*
 * Applies one change to an OrderBase and reports whether anything was modified.
 */
package app.chat.sync.apply;

import app.order.model.OrderBase;

public interface ChangeApplier {
    boolean apply(OrderBase orderBase);
}
