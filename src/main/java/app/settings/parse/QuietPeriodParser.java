/*
 * Converts a config's quiet-period start and end strings into a QuietPeriodRequest. It returns the
 * shared empty branch when the config is null or the period cannot be formed.
 */
package app.settings.parse;

import app.group.info.QuietPeriodRequest;
import app.group.info.TimeOfDay;
import app.settings3.Config;
import app.settings3.Settings;
import app.settings5.SettingKey;
import app.util.Branch;
import app.util.EmptyBranch;

public final class QuietPeriodParser extends Settings {

    public static Branch parseQuietPeriod(Config config) {

        Branch quietPeriodRequest = EmptyBranch.getInstance();

        if (config == null) {
            return quietPeriodRequest;
        }

        // Both keys must be present, and each value must split on ":" into exactly two parts. For
        // example "22:30" gives hour 22 and minute 30, while "22:30:00" or an empty string falls
        // through to the empty branch.
        if (config.containsKey(SettingKey.QUIET_PERIOD_START_TIME.toString()) &&
                config.containsKey(SettingKey.QUIET_PERIOD_END_TIME.toString())) {
            String startTimeString = getStringOrEmpty(config, SettingKey.QUIET_PERIOD_START_TIME.toString());
            String endTimeString = getStringOrEmpty(config, SettingKey.QUIET_PERIOD_END_TIME.toString());

            String[] startTimes = startTimeString.split(":");
            String[] endTimes = endTimeString.split(":");

            if ((2 == startTimes.length) && (2 == endTimes.length)) {
                // The parts are not range-checked here, and a non-numeric part throws
                // NumberFormatException out of the method.
                int startHour = Integer.parseInt(startTimes[0]);
                int startMinute = Integer.parseInt(startTimes[1]);

                TimeOfDay startTime = new TimeOfDay(startHour, startMinute);

                int endHour = Integer.parseInt(endTimes[0]);
                int endMinute = Integer.parseInt(endTimes[1]);

                TimeOfDay endTime = new TimeOfDay(endHour, endMinute);

                quietPeriodRequest = new QuietPeriodRequest(startTime, endTime);
            }

        }

        return quietPeriodRequest;
    }

}
