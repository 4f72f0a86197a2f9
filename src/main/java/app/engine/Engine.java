package app.engine;

import app.db.Database;
import app.event.registry.ListenerRegistry;
import app.log.LogSink;
import app.text.convert.TextConverterImpl;

/**
 * The part of the app's service factory that logging, storage, text conversion and the listener
 * registry ask for (AppComponents holds the factory as its engine).
 */
public interface Engine {
    LogSink createLogSink();

    Database createDatabase();

    TextConverterImpl createTextConverter();

    ListenerRegistry createListenerRegistry();
}
