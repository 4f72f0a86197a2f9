/*
 * Final class with no fields whose only constructor takes an OrderState.
 */
package app.model.ids;

import app.order.model.OrderState;

public final class HandleRef {
    public HandleRef(OrderState id) {

    }
}
