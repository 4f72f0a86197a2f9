/*
 * Final class with no fields whose only constructor takes a Chat.
 */
package app.model.payload.wrapped;

import c.h.b.l.chat.Chat;

public final class PayloadRef {
    public PayloadRef(Chat payload) {

    }
}
