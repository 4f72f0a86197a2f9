package com.melnorix.talkmessage.setting.myself.schedule;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.chat.settings.SessionImpl;
import app.geo.Countdown;
import app.settings3.ConfigRegistry;
import app.state.SettingsStore;
import app.user.model.User;

import c.h.b.n.parse.NotificationSettingsParser;

import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The quiet period the server sends with the user's settings ("dnds"/"dnde"), parsed by the app,
 * kept in the signed-in profile and read back by the notification rule.
 */
@RunWith(RobolectricTestRunner.class)
public class QuietHoursTest {

    @After
    public void signOut() {
        SettingsStore.getInstance().reload();
    }

    private static void signInWithSettings(String json) throws Exception {
        SessionImpl profile = new SessionImpl(1L, User.UserType.GENERAL, new Countdown(1, 1L));
        profile.setSettings(NotificationSettingsParser.parseNotificationSettings(ConfigRegistry.parse(json)));
        SettingsStore.getInstance().setCurrent(profile);
    }

    private static String hoursFromNow(int hours) {
        Calendar time = Calendar.getInstance();
        time.add(Calendar.HOUR_OF_DAY, hours);
        return String.format(Locale.ROOT, "%02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
    }

    private static String period(String start, String end) {
        return "{\"dnds\":\"" + start + "\",\"dnde\":\"" + end + "\"}";
    }

    @Test
    public void aStoredPeriodAroundNowSilencesNotifications() throws Exception {
        signInWithSettings(period(hoursFromNow(-1), hoursFromNow(1)));

        assertTrue(QuietHours.isEnabled());
        assertTrue(QuietHours.isInQuietPeriod());
    }

    @Test
    public void aPeriodLaterTodayOrNoneDoesNot() throws Exception {
        signInWithSettings(period(hoursFromNow(1), hoursFromNow(2)));
        assertTrue(QuietHours.isEnabled());
        assertFalse(QuietHours.isInQuietPeriod());

        signInWithSettings("{}");
        assertFalse(QuietHours.isEnabled());
        assertFalse(QuietHours.isInQuietPeriod());
    }
}
