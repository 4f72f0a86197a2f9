/*
 * Eagerly created singleton Typed event reporting UNKNOWN; it holds no state, and the private
 * constructor makes every caller share the one instance from getInstance.
 */
package app.chat.change;

import app.im.code.DataChangeType;
import app.model.request.type.Typed;

public final class UnknownChatEvent implements Typed {
    private static final UnknownChatEvent instance = new UnknownChatEvent();

    private UnknownChatEvent() {
    }

    public static UnknownChatEvent getInstance() {
        return instance;
    }

    @Override
    public DataChangeType getType() {
        return DataChangeType.UNKNOWN;
    }
}
