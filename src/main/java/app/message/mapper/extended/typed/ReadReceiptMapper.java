/*
 * Wraps the "r" code of a config in a StatusHolder, with no other fields read.
 */
package app.message.mapper.extended.typed;

import app.chat.message4.StatusHolder;
import app.settings3.Config;
import app.settings3.Settings;

public final class ReadReceiptMapper extends Settings {

    public static StatusHolder mapMessage(Config config) {
        final int code = getIntOrNegativeOne(config, "r");
        return new StatusHolder(code);
    }
}
