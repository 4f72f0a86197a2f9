package com.lanvevo.android.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ContextUtils.class)
public class CacheManagerTest {

    @Test
    public void aUrlHasOneCachePathAndFilesKeepTheirName() {
        CacheManager cache = CacheManager.getInstance();
        String url = "http://127.0.0.1:8080/res/report.pdf?v=2";
        assertEquals(cache.getCachePath(url, true), cache.getCachePath(url, true));
        assertTrue(cache.getCachePath(url, true).endsWith("/report.pdf"));
        assertNotEquals(cache.getCachePath(url, false), cache.getCachePath("http://127.0.0.1:8080/res/other.pdf", false));
        assertTrue(cache.isCompressible("http://127.0.0.1:8080/res/a.jpg"));
        assertFalse(cache.isCompressible("http://127.0.0.1:8080/res/a_scale_160_160.jpg"));
    }

    @Test
    public void logLinesAreWrittenOnlyWhileLoggingIsOn() {
        CacheManager cache = CacheManager.getInstance();
        File log = new File(cache.getLogPath("token", System.currentTimeMillis()));

        AppPreferences.setLogState(AppPreferences.LogState.STOP, 0);
        cache.logEvent("not kept", "token");
        assertFalse(log.exists());

        AppPreferences.setLogState(AppPreferences.LogState.START, System.currentTimeMillis() + 60000);
        cache.logEvent("socket auth error", "token");
        assertTrue(log.exists());
        assertTrue(new String(FileUtils2.readFileBytes(log.getPath())).contains("socket auth error"));
    }
}
