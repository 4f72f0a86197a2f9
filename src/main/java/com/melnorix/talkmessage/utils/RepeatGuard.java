/*
 * Debounces repeated actions with one static time stamp and id shared by all three checks, so
 * calling one check changes the others' results.
 */
package com.melnorix.talkmessage.utils;

public class RepeatGuard {
    private static long lastCallMillis = 0;
    private static long lastValue = 0;

    /**
     * 判断是否重复点击
     */
    public static boolean isRepeatedClick(int horderId){
        long curCallMillis = System.currentTimeMillis();
        // Example: id 5 at t=1000, then at t=2500, is a repeat and keeps the stamp at 1000; at
        // t=3100 the gap is 2100, so it passes and resets the stamp. A gap of zero counts as new.
        if (0 < curCallMillis - lastCallMillis && curCallMillis - lastCallMillis < 2000 && lastValue == horderId) {
            return true;
        } else {
            lastCallMillis = curCallMillis;
            lastValue = horderId;
            return false;
        }
    }


    /**
     * 判断是否重复点击
     */
    public static boolean isRepeatedWithin(long interValMill, int horderId){
        long curCallMillis = System.currentTimeMillis();
        if (0 < curCallMillis - lastCallMillis && curCallMillis - lastCallMillis < interValMill && lastValue == horderId) {
            return true;
        } else {
            lastCallMillis = curCallMillis;
            lastValue = horderId;
            return false;
        }
    }

    /**
     * Ignores ids and updates only the time stamp, leaving lastValue as it was.
     */
    public static boolean isWithinInterval(long interValMill){
        long curCallMillis = System.currentTimeMillis();
        if (0 < curCallMillis - lastCallMillis && curCallMillis - lastCallMillis < interValMill) {
            return true;
        } else {
            lastCallMillis = curCallMillis;
            return false;
        }
    }
}
