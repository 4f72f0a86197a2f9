/*
 * Stores and checks a gesture unlock pattern, saved per username in AppPreferences as one byte per
 * cell with three columns per row. A cell maps to a byte as row * 3 + column. The bytes become a
 * string for storage, or a SHA-1 digest for comparison with a one-time key file. The singleton
 * holds only the key file path; the static helpers read and write preferences directly.
 */
package com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock;

import com.lanvevo.android.cache.AppEnvironment;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.ContextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GesturePasswordManager {
    /**
     * Points to gesture.key in the app files directory. When this file exists, verifyPattern
     * checks against it instead of the stored preference.
     */
    private File keyFile;

    public static GesturePasswordManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns null for a null list, or else the SHA-1 digest of the cell bytes; if SHA-1 is
     * unavailable, the raw bytes are returned instead. For example, cells (0,0), (1,1), (2,2)
     * encode to bytes 0, 4, 8 before hashing.
     */
    public static byte[] hashPattern(final List<PatternLockView.Cell> pattern) {
        if (pattern == null) {
            return null;
        }
        final int patternSize = pattern.size();
        final byte[] res = new byte[patternSize];
        // each cell is encoded as one byte: row * 3 + column
        for (int i = 0; i < patternSize; i++) {
            final PatternLockView.Cell cell = pattern
                    .get(i);
            res[i] = (byte) (cell.getRow()
                    * 3 + cell.getColumn());
        }
        try {
            final MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(res);
        } catch (NoSuchAlgorithmException nsa) {
            return res;
        }
    }

    private static class SingletonHolder {
        public static final GesturePasswordManager INSTANCE = new GesturePasswordManager();
    }


    /**
     * Uses the same cell encoding as hashPattern but keeps the bytes unhashed and builds a String
     * with the platform default charset. A null pattern gives the empty string.
     */
    public static String patternToString(final List<PatternLockView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        final byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            final PatternLockView.Cell cell = pattern
                    .get(i);
            res[i] = (byte) (cell.getRow()
                    * 3 + cell.getColumn());
        }
        return new String(res);
    }

    /**
     * Keyed by the current username, so each account keeps its own pattern. A null pattern removes
     * the entry rather than saving the empty string.
     */
    public static void savePattern(List<PatternLockView.Cell> pattern) {
        String value = GesturePasswordManager.patternToString(pattern);

        if (pattern == null) {
            AppPreferences.removeCustom(AppEnvironment.getSettings().getUsername());
        } else {
            AppPreferences.saveCustomString(AppEnvironment.getSettings().getUsername(), value);
        }
    }

    /**
     * Each byte b becomes row b / 3 and column b % 3; for example, byte 5 gives row 1, column 2. A
     * null string returns null and an empty string returns an empty list.
     */
    public static List<PatternLockView.Cell> stringToPattern(String string) {
        if (string == null) {
            return null;
        }
        final List<PatternLockView.Cell> result = new ArrayList<PatternLockView.Cell>();
        final byte[] bytes = string.getBytes();
        for (byte b : bytes) {
            final PatternLockView.Cell cell = PatternLockView.Cell
                    .of(
                            (int) b
                                    / 3, (int) b
                                    % 3);
            result.add(cell);
        }
        return result;
    }

    /**
     * If the key file exists, its bytes are compared with hashPattern of the input, and an empty
     * file fails. If it does not exist, a stored string must be present and equal patternToString
     * of the input, and an empty input never matches. Any IOException gives false.
     */
    public boolean verifyPattern(List<PatternLockView.Cell> pattern) {
        try {
            if (keyFile.exists()) {
                final RandomAccessFile raf = new RandomAccessFile(keyFile, "r");
                final int len = (int) raf.length();
                final byte[] result = new byte[len];
                final int readLen = raf.read(result, 0, len);
                raf.close();

                // the key file is checked once and then removed
                keyFile.delete();
                if (readLen > 0) {
                    final byte[] buffered = hashPattern(pattern);
                    return Arrays.equals(result, buffered);
                }
            } else {
                String pattern2 = AppPreferences.getCustomString(AppEnvironment.getSettings().getUsername());
                String pattern1 = patternToString(pattern);
                return pattern2 != null && !pattern1.equals("") && pattern2.equals(pattern1);
            }

        } catch (IOException e) {
        }
        return false;
    }

    public void clearPattern() {
        savePattern(null);
    }

    /**
     * True only when the current username has a non-empty stored pattern; the key file is not
     * consulted.
     */
    public boolean hasPattern() {
        String p = AppPreferences.getCustomString(AppEnvironment.getSettings().getUsername());
        return p != null && p.length() > 0;
    }

    /**
     * Private, so the holder class, loaded on the first getInstance call, supplies the only
     * instance. The key file path is fixed here from the app context.
     */
    private GesturePasswordManager() {
        if (keyFile == null) {
            final File dir = ContextUtils.getAppContext()
                    .getFilesDir();
            final String pathname = dir.getAbsolutePath();
            keyFile = new File(pathname, "gesture.key");
        }
    }
}
