package app.engine;

import app.log.LogSink;
import app.text.convert.TextConverterImpl;

/**
 * The runtime services AppComponents hands out: where log output goes, the database and the
 * text case converter.
 */
public interface Engine {

    LogSink getLogSink();

    Database getDatabase();

    TextConverterImpl getConverter();
}
