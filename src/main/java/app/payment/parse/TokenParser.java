package app.payment.parse;

import app.model.message2.MessageId;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

/**
 * Utility class for parsing token data from strings.
 */
public final class TokenParser {

    /**
     * Parses a MessageId from the given string.
     *
     * @param jsonString the string value to parse into a MessageId
     * @return the MessageId created using parsed data found in the given string
     * @throws ConfigException is thrown if the given string is invalid
     */

    public static MessageId parseToken(final String jsonString) throws ConfigException {
        // Invalid input raises ConfigException here, before any field is read.
        final Config payload = ConfigLoader.loadConfig(jsonString);
        // Reading through readTokenId keeps the "tuid" key in one place, so every caller reading a
        // payload gets the id the same way.
        final long uid = readTokenId(payload);
        final String tunk = Settings.getStringOrEmpty(payload, "tunk");
        return new MessageId(uid, tunk);
    }

    /**
     * Reads the token id from the given parsed payload.
     *
     * @param payload the parsed payload
     * @return the token id from the given payload
     */
    public static long readTokenId(final Config payload) {
        // Public so callers that already hold a parsed Config can read the id without parsing the
        // string again.
        return Settings.getLong(payload, "tuid");
    }
}
