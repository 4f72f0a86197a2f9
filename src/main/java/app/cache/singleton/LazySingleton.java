package app.cache.singleton;

import android.annotation.TargetApi;
import android.os.Build;

import app.upload.UploadState;

/**
 *	单例模板
 */
public class LazySingleton {
	/**
	 * volatile lets the unsynchronized first check in getInstance see a fully built instance.
	 */
	private static volatile LazySingleton instance = null;

	public static LazySingleton getInstance() {
		// Double-checked locking: the lock is taken only while the instance is unset, and the
		// second check stops two threads from both creating one.
		if (instance == null) {
			synchronized (LazySingleton.class) {
				if (instance == null) {
					instance = new LazySingleton();
				}
			}
		}
		return instance;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public boolean isAvailable(UploadState uploadState) {
		// Returns false for every upload state.
		return false;
	}
}
