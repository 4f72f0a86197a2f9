/*
 * Resolves disk cache file paths and stores or reads cached bitmaps by URL through
 * DownloadManager, behind a lazily created single instance. When external storage is mounted or
 * not removable, the path comes from CacheManager; otherwise it comes from the context's cache
 * directory.
 */
package com.melnorix.talkmessage.utils.image2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import app.cache.AppLogger;
import app.cache.VersionUtils;
import com.lanvevo.android.cache.CacheManager;
import com.melnorix.talkmessage.cache.DownloadManager;

import java.io.File;

public class ImageCache {
	private static ImageCache instance = null;

	private ImageCache() {
	}

	public static File getDiskCacheFile(Context context, String filename) {
		final String cachePath;
		// When isExternalRemovable reports true and the media is not mounted, the context's own
		// cache directory is used instead.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalRemovable()) {
			if(context == null) {
				// The null context is only logged: getDiskCacheDir ignores its argument, so this
				// branch still succeeds.
				AppLogger.log("ImageCache", "context == null");
			}
			cachePath = getDiskCacheDir(context).getPath();
		} else {
			cachePath = context.getCacheDir().getPath();
		}
		return new File(cachePath + File.separator + filename);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static boolean isExternalRemovable() {
		if (VersionUtils.supportsGingerbread()) 
			return Environment.isExternalStorageRemovable();
		// Treats storage as removable on versions where VersionUtils reports no Gingerbread
		// support.
		return true;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public static File getDiskCacheDir(Context context) {
		return new File(CacheManager.getInstance().getCachePath());
	}

	public static ImageCache getInstance() {
		// The instance is built on first call and reused afterwards.
		if(instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public void addBitmap(String url, Bitmap bitmap) {
		// A null url or bitmap is logged and ignored, so nothing reaches DownloadManager.
		if(url == null) {
			AppLogger.log("ImageCache", "addBitmapToDiskCache key = null");
			return;
		}
		if(bitmap == null) {
			AppLogger.log("ImageCache", "addBitmapToDiskCache bitmap = null");
			return;
		}
		DownloadManager.getInstance().saveBitmapToDisk(url, bitmap);
	}

	public Bitmap getBitmap(String url) {
		return DownloadManager.getInstance().getBitmap(url);
	}
}
