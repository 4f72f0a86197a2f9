/*
 * Checks whether a string's MD5 digest, in lowercase hex, is one of a fixed list of sixteen
 * digests; AboutMeActivity uses it to decide whether a release build allows the logo tap.
 */
package com.melnorix.talkmessage.setting.myself.aboutme;

import java.security.MessageDigest;
import java.util.ArrayList;

public class ApkHashChecker {
    /**
     * Each digest byte becomes two lowercase hex characters, high nibble first, so the 16-byte MD5
     * gives 32 characters; a byte 0xA7 becomes "a7". The text is encoded with the platform default
     * charset, and any exception, a null input included, yields null.
     */
    private static String md5Hex(String text) {
        char[] hexDigits = "0123456789abcdef".toCharArray();
        try {
            byte[] bytes = text.getBytes();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            byte[] digest = md5.digest();
            int length = digest.length;
            char out[] = new char[length << 1];
            for (int i = 0, j = 0; i < length; i++) {
                out[j++] = hexDigits[(0xF0 & digest[i]) >>> 4];
                out[j++] = hexDigits[0x0F & digest[i]];
            }
            return new String(out);
        } catch (Exception e) {
            return null;
        }
    }

    private static ArrayList<String> knownHashes() {
        ArrayList<String> knownHashes = new ArrayList<>();
        knownHashes.add("82577447fa10e95adbde3ab68c5bb3b7");
        knownHashes.add("eb64787b8aca0dc09a63159117c9ea29");
        knownHashes.add("35ecf2e574a1a1ed8185fb7a04f7fcce");
        knownHashes.add("c63ac6f8632f7bb86e6d883e214aa2c5");
        knownHashes.add("70894865e847bcacacd7ccad14ea70c2");
        knownHashes.add("1b838125c005458b54796f9b48b2c3ae");
        knownHashes.add("4976a8b387040c83cd88aa420a7f32ea");
        knownHashes.add("36cf6d6539e3cc92a03c938c7ce61ad7");
        knownHashes.add("bea8b06aab1912172c69bbeebd4ceeaa");
        knownHashes.add("f9b04b0e4bacd8d4617215ffbf2195d7");
        knownHashes.add("0ef4c05c9d588eeb7ddb9abcd4ad52bd");
        knownHashes.add("b4f44c952a7f2b9f77ebbd17c59585dd");
        knownHashes.add("db6e189eacaae19bbf13a718e3f5292c");
        knownHashes.add("22f84f9faa4333f69a777e6e9c2dc259");
        knownHashes.add("b9a10dec926884a8093ec52a1d003ea4");
        knownHashes.add("9c4c7bc7c9b6b2f7083c1562f84a4d57");
        return knownHashes;
    }

    /**
     * The list is rebuilt on every call; a null digest never matches, so a failed hash returns
     * false.
     */
    public static boolean isKnownHash(String imsi) {
        ArrayList<String> knownHashes = knownHashes();
        String hashed = md5Hex(imsi);
        return knownHashes.contains(hashed);
    }
}
