/*
 * Builds the SDK startup options. It picks a storage root under the app's external cache, sets
 * fixed feature flags, then lets ChatManager override the server addresses and the app key.
 */
package com.melnorix.talkmessage.account;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.ServerAddresses;

import java.io.IOException;

public class NimConfig {
    /**
     * Server addresses change only when ChatManager returns non-null; a null or empty app key
     * falls back to the literal default.
     */
    private static void applyServerConfig(SDKOptions options) {
        ServerAddresses addresses = ChatManager.getServerAddresses();

        if (addresses != null) {
            options.serverConfig = addresses;
        }

        String appKey = ChatManager.getAppKey();

        if (!TextUtils.isEmpty(appKey)) {
            options.appKey = appKey;
        } else {
            options.appKey = "YOUR_NIM_APP_KEY";
        }
    }

    /**
     * Returns the canonical external cache path. When that directory is missing or resolving it
     * throws, it returns the external storage root plus "/" plus the package name, e.g.
     * ".../com.melnorix.talkmessage".
     */
    public static String getCacheDir(Context context) {
        String dir = null;

        try {
            if (context.getExternalCacheDir() != null) {
                dir = context.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(dir)) {
            return Environment.getExternalStorageDirectory() + "/" + context.getPackageName();
        }

        return dir;
    }

    public static SDKOptions buildSdkOptions(Context context) {
        SDKOptions options = new SDKOptions();
        String appCacheDir = getCacheDir(context);
        // With a cache of ".../cache", SDK data goes under ".../cache/nim", beside the UI kit's
        // ".../cache/app".
        options.sdkStorageRootPath = appCacheDir + "/nim";
        options.databaseEncryptKey = "YOUR_DATABASE_ENCRYPT_KEY";
        options.preloadAttach = true;
        options.sessionReadAck = true;
        options.animatedImageThumbnailEnabled = true;
        options.asyncInitSDK = true;
        options.reducedIM = false;
        options.checkManifestConfig = false;
        options.shouldConsiderRevokedMessageUnreadCount = true;
        // Runs last, so the SDK sees the ChatManager values.
        applyServerConfig(options);

        return options;
    }
}
