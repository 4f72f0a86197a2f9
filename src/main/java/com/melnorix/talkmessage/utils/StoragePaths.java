package com.melnorix.talkmessage.utils;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files on external storage (downloaded updates among them).
 */
final class StoragePaths {

    static final File storageRoot = new File(Environment.getExternalStorageDirectory(), "Melnorix");

    private StoragePaths() {
    }
}
