package app.engine;

import app.db.Database;
import app.event.registry.ListenerRegistry;
import app.log.LogSink;
import app.net.NetTextConverter;
import app.text.convert.TextConverterImpl;

import com.lanvevo.android.cache.CacheDatabases;

/**
 * For the tests: the database and text converter the app's service factory hands the caches
 * (the factory itself, app.cache.provider.CacheAdapter, does not compile yet).
 */
public final class DatabaseEngine implements Engine {
    @Override
    public LogSink createLogSink() {
        return null;
    }

    @Override
    public Database createDatabase() {
        return CacheDatabases.getDatabase();
    }

    @Override
    public TextConverterImpl createTextConverter() {
        return new NetTextConverter();
    }

    @Override
    public ListenerRegistry createListenerRegistry() {
        return null;
    }
}
