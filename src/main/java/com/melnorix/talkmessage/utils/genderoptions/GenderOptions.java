/*
 * Builds a new list of three gender picker entries on each call, in the order male, female, then
 * an unset or private option. The lists differ in display language and in their value codes: the
 * English and one-based Chinese lists use "1", "2", "3", while the zero-based Chinese list uses
 * "0", "1", "3".
 */
package com.melnorix.talkmessage.utils.genderoptions;

import java.util.ArrayList;

public class GenderOptions {

    public static ArrayList<GenderItem> getEnglishGenderOptions() {
        // Each call returns its own list, so a caller may modify it without affecting what other
        // callers receive.
        ArrayList<GenderItem> timezones = new ArrayList<GenderItem>();
        timezones.add(new GenderItem(0, "Males", "1", ""));
        timezones.add(new GenderItem(1, "Female", "2", ""));
        timezones.add(new GenderItem(2,"Not set","3",""));
        return timezones;
    }


    public static ArrayList<GenderItem> getChineseGenderOptionsZeroBased() {
        ArrayList<GenderItem> timezones = new ArrayList<>();
        timezones.add(new GenderItem(0, "男", "0", ""));
        timezones.add(new GenderItem(1, "女", "1", ""));
        timezones.add(new GenderItem(2,"保密","3",""));
        return timezones;
    }

    public static ArrayList<GenderItem> getChineseGenderOptionsOneBased() {
        ArrayList<GenderItem> timezones = new ArrayList<>();
        timezones.add(new GenderItem(0, "男", "1", ""));
        timezones.add(new GenderItem(1, "女", "2", ""));
        timezones.add(new GenderItem(2,"保密","3",""));
        return timezones;
    }
}
