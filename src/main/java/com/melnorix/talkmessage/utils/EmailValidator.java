/*
 * Checks that the whole text matches a simple address pattern with a two-or-three-letter lowercase
 * ending.
 */
package com.melnorix.talkmessage.utils;

import java.util.regex.Pattern;

public final class EmailValidator {
    public static boolean isValidEmail(String text) {
        return Pattern.compile("[\\w._]+@([\\w-]+\\.)+[a-z]{2,3}").matcher(text).matches();
    }
}
