/*
 * Turns timestamps and durations into display text: relative texts such as "just now", "minutes
 * ago", "yesterday" or "the day before", fixed-pattern and resource-pattern dates, smart dates and
 * countdowns. Every SimpleDateFormat is created per call and formats in the device's default zone.
 * The day arithmetic in formatRelativeTime, by contrast, is fixed at UTC+8. Duration helpers split
 * plain numbers into hours, minutes and seconds.
 */
package com.melnorix.talkmessage.utils;

import android.annotation.SuppressLint;
import android.content.res.Resources;

import com.netease.nim.uikit.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {

    /**
     * 比较timeStamp与当前时间的时间差，并转换为常用显示时间文本：刚刚、xx分钟前、xx小时前、昨天、前天或具体日期。
     *
     * @param timeStamp 毫秒时间戳
     */
    public static String formatRelativeTime(Resources res, long timeStamp) {

        // Captured once so that both date strings below compare against the same instant.
        long currentSystemTimeStamp = System.currentTimeMillis();

        // Zero or negative timestamps give an empty string.
        if (timeStamp <= 0) {
            return "";
        }

        Calendar todayCalendar = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getTimeZone("GMT+8"); // 东八区
        // Setting the zone does not change getTimeInMillis, so below this calendar only serves as
        // the current instant.
        todayCalendar.setTimeZone(timeZone);

        // A timestamp in the future counts as "just now".
        if (todayCalendar.getTimeInMillis() - timeStamp < 0) {
            return res.getString(R.string.time_just);
        } else {
            // 输入参数timeStamp转为byDay形式
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Both dates are formatted in the device zone, so "today" here means the same
            // device-local calendar date.
            String pastDate = sdf.format(Long.valueOf(timeStamp));
            String currentDate = sdf.format(Long.valueOf(currentSystemTimeStamp));

            if (pastDate.equals(currentDate)) { // 今天

                // Truncated hours. A gap of 90 minutes gives 1 and shows "1" plus the hours-ago
                // text.
                int pastHour = (int) ((todayCalendar.getTimeInMillis() - timeStamp) / (1000 * 60 * 60));
                if (pastHour == 0) { // 1小时内
                    // Truncated minutes. A gap of 125 s gives 2 and shows "2" plus the minutes-ago
                    // text, while under 60 s shows "just now".
                    int pastMin = (int) ((todayCalendar.getTimeInMillis() - timeStamp) / (1000 * 60));
                    if (pastMin < 1) {
                        return res.getString(R.string.time_just);
                    } else {
                        return Math.max(((todayCalendar.getTimeInMillis() - timeStamp) / (1000 * 60)), 1) + res.getString(R.string.time_min_ago);
                    }
                } else { // 1小时前
                    return pastHour + res.getString(R.string.time_hour_ago);
                }
            } else { // 昨天或昨天以前
                // Adding 8 h (28800000 ms) and dividing by ms per day gives a UTC+8 day index. For
                // example, 57600000 (16:00 UTC on day 0) gives (57600000+28800000)/86400000 = 1.0,
                // which is day 1.
                double floor = Math.floor((timeStamp + 28800000) / 86400000.0);
                double floor1 = Math.floor((todayCalendar.getTimeInMillis() + 28800000) / 86400000.0);
                int diff = (int) (floor1 - floor);

                // Reached when the device-local dates differ but the UTC+8 days match. It repeats
                // the same hour and minute logic.
                if (diff == 0) { // 按东八区计算仍是今天
                    int pastHour = (int) ((todayCalendar.getTimeInMillis() - timeStamp) / (1000 * 60 * 60));
                    if (pastHour == 0) { // 1小时内
                        int pastMin = (int) ((todayCalendar.getTimeInMillis() - timeStamp) / (1000 * 60));
                        if (pastMin < 1) {
                            return res.getString(R.string.time_just);
                        } else {
                            return Math.max(((todayCalendar.getTimeInMillis() - timeStamp) / (1000 * 60)), 1) + res.getString(R.string.time_min_ago);
                        }
                    } else {  // 1小时前
                        return pastHour + res.getString(R.string.time_hour_ago);
                    }
                } else if (diff == 1) { // 昨天
                    // The H:mm time is formatted in the device zone, even though the day gap was
                    // counted in UTC+8.
                    String hhMm = new SimpleDateFormat("H:mm").format(Long.valueOf(timeStamp));
                    return res.getString(R.string.time_yester) + hhMm;
                } else if (diff == 2) { // 昨天的昨天
                    String hhMm = new SimpleDateFormat("H:mm").format(Long.valueOf(timeStamp));
                    return res.getString(R.string.time_qianday) + hhMm;
                } else {
                    return formatTimeWithResPattern(res, timeStamp);
                }
            }
        }
    }

    // 将给定的 Date 转换成指定格式的字符串
    public static String formatDate(Date date, String pattern) {
        // A malformed pattern makes SimpleDateFormat throw IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    // 将给定的时间戳转换成指定格式的字符串
    public static String formatMillis(String pattern, long millis) {
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    // 按资源中定义的日期格式转换给定的时间戳
    public static String formatDateWithResPattern(Resources res, long timeStamp) {
        Date date = new Date(timeStamp);
        String pattern = res.getText(R.string.pattern_date).toString();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    // 按资源中定义的日期时间格式转换给定的时间戳
    public static String formatTimeWithResPattern(Resources res, long timeStamp) {
        Date date = new Date(timeStamp);
        String pattern = res.getText(R.string.pattern_date_time).toString();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * 返回智能处理后的可读性更高的日期字符串表示形式
     * <p/>
     * 如果是今日，返回 "HH:mm" 格式;<br/>
     * 如果是今年，返回 "MM-dd" 格式;<br/>
     * 其余返回 "yyyy-MM-dd" 格式
     *
     * @param timeStamp The timestamp in ms from epoch.
     * @return A human readable string for the date.
     */
    public static String formatSmartDate(long timeStamp) {

        // Compared against today's device-local date. For example, a time earlier today gives
        // "HH:mm" on a 24-hour clock, and a date in another year gives the full date.
        Date date = new Date(timeStamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        String pattern;
        if (isToday(calendar)) {
            pattern = "HH:mm";
            return formatDate(date, pattern);
        } else if (isSameYear(calendar)) {
            pattern = "MM-dd";
            return formatDate(date, pattern);
        } else {
            pattern = "yyyy-MM-dd";
            return formatDate(date, pattern);
        }
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Calendar.MONTH is zero-based, so January is 0. Compare getMonthAbbr, which takes 1 for
     * January.
     */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getDay(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getMonth(Calendar calendar) {
        return calendar.get(Calendar.MONTH);
    }

    public static int getYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Compares device-local calendar dates, not elapsed time. Times of 23:59 and 00:01 the next
     * day give false even though they are two minutes apart.
     */
    public static boolean isSameDay(long thenTime, long nowTime) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String lastDateString = sdf.format(thenTime);
        String currentDateString = sdf.format(nowTime);

        return lastDateString.equals(currentDateString);
    }

    /**
     * 判断之前已经保存下来的时间，是否是今天
     *
     * @param calendar 待判断的时间
     * @return true 表示是今天
     */
    public static boolean isToday(Calendar calendar) {
        // Year, month and day must all match. Each getCurrent call reads a fresh Calendar.
        return getCurrentYear() == getYear(calendar) && getCurrentMonth() == getMonth(calendar)
                && getCurrentDay() == getDay(calendar);
    }

    /**
     * 判断之前已经保存下来的时间，是否是今年
     *
     * @param calendar 待判断的时间
     * @return true 表示是今年
     */
    public static boolean isSameYear(Calendar calendar) {
        return getCurrentYear() == getYear(calendar);
    }

    /**
     * 毫秒转换成小时分钟秒
     *
     * @param duration 时长(毫秒)
     * @return xx 小时 xx 分 xx 秒
     */
    public static String formatDuration(long duration) {
        // _seconds holds whole minutes. For example, 3725000 ms gives totalSeconds 3725, _seconds
        // 62 and seconds 5; since 62 is 60 or more, this becomes hour 1, minute 2, second 5, shown
        // as "1小时2分5秒". An input of 45000 gives "45秒".
        long totalSeconds = duration / 1000;
        int _seconds = (int) Math.floor(totalSeconds / 60);
        int seconds = (int) (totalSeconds % 60);
        String countdownTip;
        if (_seconds < 60) {
            if (_seconds < 1) {
                countdownTip = seconds + "秒";
            } else {
                countdownTip = _seconds + "分" + seconds + "秒";
            }
        } else {
            int _minites = _seconds;
            int hour = _minites / 60;
            int minute = _minites % 60;
            int second = (int) totalSeconds - hour * 3600 - minute * 60;
            countdownTip = hour + "小时" + minute + "分" + second + "秒";
        }
        return countdownTip;
    }

    /**
     * 格式化倒计时时间
     */
    public static String formatCountdown(Resources res, long endTime) {
        String countdownTip;
        // 1 and 0 are sentinel values that return the close and open strings before any time math.
        if (endTime == 1) {
            return res.getString(R.string.close);
        } else if (endTime == 0) {
            return res.getString(R.string.open);
        } else {
            // A time already past reads as open. Under a minute, the seconds are truncated (59999
            // ms gives 59). Under an hour, the minutes are truncated.
            long time = endTime - System.currentTimeMillis();
            if (time < 0) {
                countdownTip = res.getString(R.string.open);
            } else {
                if (time < 60000) {
                    countdownTip = res.getString(R.string.countdown) + (time / 1000) + res
                            .getString(R.string.seconds) + res.getString(R.string.open);
                } else {
                    if (time < 3600000) {// 一小时以内
                        int around = (int) (time / 60000);
                        countdownTip = res.getString(R.string.countdown) + around + res
                                .getString(R.string.delimiter_minute) + res.getString(R.string
                                .open);
                    } else {
                        // Only whole minutes are checked. 7200000 ms gives exactly 2 hours,
                        // 5400000 ms (90 min) rounds up to 2, and 2 h 0 min 30 s still counts as
                        // 2.
                        if ((time / 60000) % 60 == 0) {// 整小时
                            int around = (int) (time / 3600000);
                            countdownTip = res.getString(R.string.countdown) + around + res
                                    .getString(R.string
                                            .hour) + res.getString(R.string.open);
                        } else {// 非整小时
                            int around = (int) (time / 3600000) + 1;// 不足一小时的部分算一小时
                            countdownTip = res.getString(R.string.countdown) + around + res
                                    .getString(R.string
                                            .hour) + res.getString(R.string.open);
                        }
                    }

                }
            }
        }
        return countdownTip;
    }

    /**
     * 将秒转换成分秒
     *
     * @param duration 时长(秒)
     * @return xx:xx
     */
    public static String formatMinuteSecond(long duration) {
        // The input is in seconds, despite the variable name. For example, 125 gives "02:05", and
        // minutes above 99 print with more digits.
        long milliSeconds = duration;
        int minites = (int) Math.floor(milliSeconds / 60);
        int seconds = (int) (milliSeconds % 60);
        return String.format("%02d:%02d", minites, seconds);
    }

    /**
     * 将秒转换成时分秒
     *
     * @param duration 时长(秒)
     * @return xx:xx:xx
     */
    public static String formatDurationHms(long duration) {
        long milliSeconds = duration;
        int minutes = (int) Math.floor(milliSeconds / 60);
        int seconds = (int) (milliSeconds % 60);
        String format;
        if (minutes < 60) {
            // Under an hour, minutes are space-padded, so 65 s gives " 1:05".
            format = String.format("%2d:%02d", minutes, seconds);
        } else {
            int _minites = minutes;
            int hours = _minites / 60;
            // Hours are capped at 99, but minutes and seconds are not. For example, 400000 s gives
            // 6666 minutes, 111 hours capped to 99, 6 minutes and 40 s, shown as "99:06:40".
            if (hours > 99)
                hours = 99;
            minutes = _minites % 60;
            format = String.format("%2d:%02d:%02d", hours, minutes, seconds);
        }
        return format;
    }

    // 根据月份数字获取对应的月份简称
    public static String getMonthAbbr(int month) {
        // Takes 1 to 12, with 1 for January. Any other value gives an empty string.
        switch (month) {
            case 1:
                return "Jan.";
            case 2:
                return "Feb.";
            case 3:
                return "Mar.";
            case 4:
                return "Apr.";
            case 5:
                return "May.";
            case 6:
                return "Jun.";
            case 7:
                return "Jul.";
            case 8:
                return "Aug.";
            case 9:
                return "Sept.";
            case 10:
                return "Oct.";
            case 11:
                return "Nov.";
            case 12:
                return "Dec.";
        }
        return "";
    }
}
