package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class UrlUtilsTest {

    @After
    public void clearSetting() {
        System.clearProperty(UrlUtils.SERVER_SETTING);
    }

    @Test
    public void resourcePathsGoToTheConfiguredServerAndBack() {
        System.setProperty(UrlUtils.SERVER_SETTING, "http://127.0.0.1:8080");

        String url = UrlUtils.resolveUrl("/avatar/1.jpg");
        assertEquals("http://127.0.0.1:8080/avatar/1.jpg", url);
        assertEquals("avatar/1.jpg", UrlUtils.stripTalkPrefix(url));
        assertEquals("https://cdn.example/x.png", UrlUtils.resolveUrl("https://cdn.example/x.png"));
        assertEquals("", UrlUtils.resolveUrl(null));
    }

    @Test
    public void withoutTheSettingPathsStayRelative() {
        assertEquals("avatar/1.jpg", UrlUtils.resolveUrl("avatar/1.jpg"));
        assertEquals("avatar/1.jpg", UrlUtils.stripTalkPrefix("avatar/1.jpg"));
    }

    @Test
    public void unconfirmedMessagesExpireAfterTheShortTimeout() {
        long now = UrlUtils.currentServerTime();

        assertFalse(UrlUtils.isExpired(now - 60_000L));
        assertTrue(UrlUtils.isExpired(now - 6 * 60_000L));
    }

    @Test
    public void matchesUrlsAndRequestCodes() {
        assertTrue(UrlMatcher.isValidUrlOrDomain(" example.com "));
        assertTrue(UrlMatcher.isValidUrlOrDomain("https://example.com/a?b=1"));
        assertFalse(UrlMatcher.isValidUrlOrDomain("see example.com"));
        assertEquals("ur01/a003", UrlMatcher.lastTwoSegments("http://host/api/ur01/a003"));
    }

    @Test
    public void readsServerDatesAndRejectsOthers() {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTime(BirthdayParser.parseBirthday("2024-02-29"));

        assertEquals(29, day.get(java.util.Calendar.DAY_OF_MONTH));
        assertNull(BirthdayParser.parseBirthday("2023-02-29"));
        assertNull(BirthdayParser.parseBirthday(""));
    }
}
