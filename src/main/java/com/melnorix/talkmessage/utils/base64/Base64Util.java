/*
 * Converts text to and from Base64, using UTF-8 for the bytes and the NO_WRAP flag so that encoded
 * output has no line breaks. Both methods fall back to an empty string after printing the stack
 * trace only if UTF-8 is reported unsupported.
 */
package com.melnorix.talkmessage.utils.base64;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {
    public static String decodeBase64(String base64String) {
        try {
            byte[] decodedBytes = Base64.decode(base64String, Base64.NO_WRAP);
            return new String(decodedBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String encodeBase64(String str) {
        try {
            byte[] input = str.getBytes("UTF-8");
            return Base64.encodeToString(input, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
}
