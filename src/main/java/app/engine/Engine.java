package app.engine;

import app.db.Database;
import app.log.LogSink;
import app.text.convert.TextConverterImpl;

/**
 * The part of the app's service factory that logging, storage and text conversion ask for
 * (AppComponents holds the factory as its engine).
 */
public interface Engine {
    LogSink createLogSink();

    Database createDatabase();

    TextConverterImpl createTextConverter();
}
