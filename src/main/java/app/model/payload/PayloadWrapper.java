/*
 * Immutable wrapper around one Chat, set in the constructor and read back through getPayload.
 */
package app.model.payload;

import c.h.b.l.chat.Chat;

public final class PayloadWrapper {
    private final Chat payload;

    public PayloadWrapper(Chat payload) {
        this.payload = payload;
    }

    public Chat getPayload() {
        return payload;
    }
}
