/*
 * Decides whether the current time of day falls inside a daily quiet window kept in SettingsStore.
 * The feature counts as on when the settings' isLocked flag is set. The window's start comes from
 * the left entry of the session info and its end from the right entry. Each is turned from an hour
 * and minute into milliseconds since today's midnight.
 */
package com.melnorix.talkmessage.setting.myself.schedule;

import app.state.SettingsStore;

import java.util.Calendar;

public class QuietHours {
    public static boolean isEnabled() {
        return SettingsStore.getInstance().getSettings().isLocked();
    }

    public static boolean isInQuietPeriod() {
        if (!isEnabled()) {
            return false;
        }
        // getCount is passed as the hour and getIndex as the minute.
        long start = toMillisOfDay(SettingsStore.getInstance().getSettings().getSessionInfo().getLeft().getCount(), SettingsStore.getInstance().getSettings().getSessionInfo().getLeft().getIndex());
        long end = toMillisOfDay(SettingsStore.getInstance().getSettings().getSessionInfo().getRight().getCount(), SettingsStore.getInstance().getSettings().getSessionInfo().getRight().getIndex());
        long now = millisSinceMidnight(Calendar.getInstance());
        // Both bounds are exclusive, so for a window from 09:00 to 17:00, exactly 09:00 is
        // outside.
        if (start < end) {
            return start < now && end > now;
        }
        // The period wraps past midnight
        if (start <= end || (start >= now && end <= now)) {
            return false;
        }
        return true;
    }

    private static long toMillisOfDay(int hour, int minute) {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, hour);
        instance.set(Calendar.MINUTE, minute);
        instance.set(Calendar.SECOND, 0);
        return millisSinceMidnight(instance);
    }

    /**
     * Subtracts today's midnight from the given calendar's time.
     */
    private static long millisSinceMidnight(Calendar calendar) {
        Calendar instance = Calendar.getInstance();
        instance.set(Calendar.HOUR_OF_DAY, 0);
        instance.set(Calendar.MINUTE, 0);
        instance.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis() - instance.getTimeInMillis();
    }
}
