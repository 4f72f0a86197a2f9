package com.melnorix.talkmessage.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lanvevo.android.cache.ContextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells registered listeners about every connectivity change. The receiver registers itself on
 * the application context when the first listener is added.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    public interface NetworkChangeListener {
        void onNetworkChanged();
    }

    private static final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();
    private static NetworkChangeReceiver registered;

    public static synchronized void addListener(NetworkChangeListener listener) {
        listeners.add(listener);
        if (registered == null) {
            registered = new NetworkChangeReceiver();
            ContextUtils.getAppContext().registerReceiver(registered,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public static void removeListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        for (NetworkChangeListener listener : listeners) {
            listener.onNetworkChanged();
        }
    }
}
