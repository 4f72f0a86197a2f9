package com.melnorix.talkmessage.utils;

/**
 * Unread counts as shown on badges and titles, capped at 99, 999 or 9999 with a "+".
 */
public final class UnreadCountFormatter {

    private UnreadCountFormatter() {
    }

    private static String capped(long count, long cap) {
        return count > cap ? cap + "+" : String.valueOf(count);
    }

    public static String formatCount99(long count) {
        return capped(count, 99);
    }

    public static String formatCount999(long count) {
        return capped(count, 999);
    }

    public static String formatCountLarge(long count) {
        return capped(count, 9999);
    }
}
