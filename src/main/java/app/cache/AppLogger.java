package app.cache;

import android.util.Log;

import app.log.LogSink;

import com.lanvevo.android.cache.CacheManager;

/**
 * Where the app's log ends up: Android's log, and the app's own log file while logging is on
 * (CacheManager), which is what gets uploaded on request.
 */
public class AppLogger implements LogSink {
    private static final String TAG = "TalkMessage";
    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void handleThrowable(Throwable t) {
        Log.e(TAG, String.valueOf(t.getMessage()), t);
        CacheManager.getInstance().logMessage(Log.getStackTraceString(t));
    }

    @Override
    public void handleMessage(String msg) {
        Log.i(TAG, String.valueOf(msg));
        CacheManager.getInstance().logMessage(msg);
    }
}
