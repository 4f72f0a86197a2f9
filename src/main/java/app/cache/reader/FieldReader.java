package app.cache.reader;

import app.settings3.Config;
import app.settings3.Settings2;

/**
 * Reads the envelope of a server answer: its result code "r", the request's "uuid" and the body
 * "data"; within the body, the stream's number "cs" (-1 when absent).
 */
public abstract class FieldReader {

    protected final Config readData(Config config) {
        return Settings2.getChildConfig(config, "data");
    }

    protected final int readRetries(Config config) {
        return Settings2.getIntOrNegativeOne(config, "r");
    }

    protected final String readUuid(Config config) {
        return Settings2.getStringOrEmpty(config, "uuid");
    }

    protected final long readStreamCount(Config data) {
        return Settings2.getLongOptional(data, "cs").or(-1L);
    }
}
