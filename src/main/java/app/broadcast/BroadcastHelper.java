package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvevo.android.cache.ContextUtils;

/**
 * The app's broadcasts inside its own process, through AndroidX's LocalBroadcastManager.
 */
public class BroadcastHelper {
    private static final BroadcastHelper INSTANCE = new BroadcastHelper();

    public static BroadcastHelper getInstance() {
        return INSTANCE;
    }

    private LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(ContextUtils.getAppContext());
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager().registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager().unregisterReceiver(receiver);
    }

    public boolean sendBroadcast(Intent intent) {
        return manager().sendBroadcast(intent);
    }
}
