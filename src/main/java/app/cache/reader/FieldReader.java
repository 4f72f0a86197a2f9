package app.cache.reader;

import app.settings3.Config;
import app.settings3.Settings;

/**
 * Reads the envelope of a server answer: its result code "r", the request's "uuid" and the body
 * "data"; within the body, the stream's number "cs" (-1 when absent).
 */
public abstract class FieldReader {

    protected final Config readData(Config config) {
        return Settings.getChildConfig(config, "data");
    }

    protected final int readRetries(Config config) {
        return Settings.getIntOrNegativeOne(config, "r");
    }

    protected final String readUuid(Config config) {
        return Settings.getStringOrEmpty(config, "uuid");
    }

    protected final long readStreamCount(Config data) {
        return Settings.getLongOptional(data, "cs").or(-1L);
    }
}
