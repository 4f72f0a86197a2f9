/*
 * Static helpers for chat media: they check whether a path already has a local copy, supply one
 * shared placeholder bitmap, and decide from Wi-Fi state and two user settings whether media may
 * load or play.
 */
package com.melnorix.talkmessage.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.cache.ConnectivityUtils;
import app.state.SettingsStore;
import app.util.collect.StringUtils;

import com.lanvevo.android.cache.ContextUtils;
import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.cache.ViewLoader;
import com.melnorix.talkmessage.utils.BitmapCache;

import java.io.File;

public class ChatMediaHelper {


    /**
     * An empty path is false. Otherwise the path counts as local when ViewLoader's cached file
     * exists on disk, or else when BitmapCache already holds it.
     */
    public static boolean isLocalFile(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        }
        String cachedPath = ViewLoader.getCachedPath(path);
        boolean isSTranger = BitmapCache.getInstance().isCached(path);
        if (StringUtils.isEmpty(cachedPath)) {
            return isSTranger;
        }
        return new File(cachedPath).exists() ? true : isSTranger;
    }

    public static Bitmap getDefaultBitmap() {
        return DefaultBitmapHolder.defaultBitmap;
    }


    /**
     * The JVM initialises this holder only on first access, so the placeholder resource is decoded
     * once, on the first getDefaultBitmap call.
     */
    private static class DefaultBitmapHolder {
        public static final Bitmap defaultBitmap = BitmapFactory.decodeResource(ContextUtils.getAppContext().getResources(), R.drawable.place_holder_card);
    }

    public static boolean isMessageAllowed() {
        return ConnectivityUtils.isWifi();
    }


    public static boolean isSendAllowed() {
        return isMessageAllowed() || SettingsStore.getInstance().getSettings().isAutoLoadSound();
    }

    public static boolean isVoiceAllowed() {
        return isMessageAllowed() || SettingsStore.getInstance().getSettings().isAutoPlayAnimation();
    }
}
