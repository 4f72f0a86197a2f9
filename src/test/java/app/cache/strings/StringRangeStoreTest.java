package app.cache.strings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.db.Database;
import app.engine.Engine;
import app.event.registry.ListenerRegistry;
import app.log.LogSink;
import app.media.keys.MediaKeys;
import app.net.NetTextConverter;
import app.text.convert.TextConverterImpl;
import app.util.collect.AppComponents;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.cache.CacheDatabases;
import com.lanvevo.android.cache.ContextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class StringRangeStoreTest {

    @Test
    public void linksRemovedOnTheServerLeaveTheChatsList() {
        // The database and text converter the app's service factory hands the caches.
        AppComponents.getInstance().setEngine(new Engine() {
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
        });
        DefaultStringRangeStore store = DefaultStringRangeStore.getInstance();
        store.appendStrings(1, 5, ImmutableList.of(new MediaKeys("u1", "{\"url\":\"a'b\"}", "k1"),
                new MediaKeys("u2", "{\"url\":\"c\"}", "k2")));
        store.appendStrings(1, 6, ImmutableList.of(new MediaKeys("u3", "{\"url\":\"d\"}", "k3")));

        store.putStrings(1, 5, ImmutableList.of("u1"));

        assertEquals(ImmutableList.of("{\"url\":\"c\"}"), store.getStrings(1, 5));
        store.clearRange(1, 5);
        assertTrue(store.getStrings(1, 5).isEmpty());
        assertEquals(1, store.getStrings(1, 6).size());
    }
}
