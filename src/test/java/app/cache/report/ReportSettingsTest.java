package app.cache.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.engine.DatabaseEngine;
import app.privacy.SortOrder;
import app.util.collect.AppComponents;

import com.lanvevo.android.cache.CacheDatabases;
import com.lanvevo.android.cache.ContextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class ReportSettingsTest {

    private ReportSettings settings;

    @Before
    public void setUp() {
        // The database and text converter the app's service factory hands the caches.
        AppComponents.getInstance().setEngine(new DatabaseEngine());
        settings = new ReportSettings(CacheDatabases.getDatabase());
    }

    @Test
    public void valuesAreKeptPerAccount() {
        settings.setStoredLimit(7, 30);
        settings.setSortMode(7, SortOrder.LAST_ACTIVE_TIME);

        assertEquals(30, settings.getStoredLimit(7));
        assertEquals(SortOrder.LAST_ACTIVE_TIME, settings.getSortOrder(7).get());
        assertEquals(-1, settings.getStoredLimit(8));
        assertFalse(settings.getSortOrder(8).isPresent());
    }

    @Test
    public void flagReadsSetForAnyNonZeroNumber() {
        settings.setFlag(7, 2);
        assertTrue(settings.getFlag(7).get());
        settings.setFlag(7, 0);
        assertFalse(settings.getFlag(7).get());
    }

    @Test
    public void clearAllDropsTheAccountsValues() {
        settings.setStoredEnabled(7, true);
        settings.setDescription(7, "about");

        settings.clearAll(7);

        assertFalse(settings.isStoredEnabled(7));
        assertEquals("", settings.getDescription(7));
    }
}
