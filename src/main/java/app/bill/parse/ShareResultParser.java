/*
 * Reads a share result from raw text into a PageSource. The optional "sr" code is mapped through
 * RoomError.from and stored as the provider, or null when absent. "srmsg" is stored as the key and
 * may be null.
 */
package app.bill.parse;

import app.model.page.PageSource;
import app.room.RoomError;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;

public final class ShareResultParser {

    public static void parseShareResult(String raw_data, PageSource result) throws ConfigException {
        final Config stock__buy_result = ConfigParser.parseConfig(raw_data);

        result.setProvider(Settings.getIntOptional(stock__buy_result, "sr").transform(RoomError::from).orNull());
        result.setKey(Settings.getStringOrNull(stock__buy_result, "srmsg"));
    }
}
