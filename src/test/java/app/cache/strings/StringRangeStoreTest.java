package app.cache.strings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.engine.DatabaseEngine;
import app.media.keys.MediaKeys;
import app.util.collect.AppComponents;

import com.google.common.collect.ImmutableList;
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
        AppComponents.getInstance().setEngine(new DatabaseEngine());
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
