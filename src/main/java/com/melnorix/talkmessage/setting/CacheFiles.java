package com.melnorix.talkmessage.setting;

import java.io.File;

/**
 * Sizes and deletes the cache folders listed on the cache settings screens.
 */
public final class CacheFiles {

    private CacheFiles() {
    }

    /**
     * The size of the file, or of everything under the folder; 0 when it does not exist.
     */
    public static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    /**
     * Deletes the file, or everything under the folder; the folder itself too when deleteSelf.
     */
    public static void delete(String path, boolean deleteSelf) {
        delete(new File(path), deleteSelf);
    }

    private static void delete(File file, boolean deleteSelf) {
        if (!file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        if (deleteSelf || file.isFile()) {
            file.delete();
        }
    }
}
