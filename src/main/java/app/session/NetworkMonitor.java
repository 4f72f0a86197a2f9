package app.session;

import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.cache.SystemUtils;

/**
 * Tells whether the device has a network, and acts on a change of network only once per change.
 */
public final class NetworkMonitor {
    private NetworkChangeType current;

    public static NetworkMonitor getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isNetworkUnavailable() {
        return !SystemUtils.isNetworkConnected(ContextUtils.getAppContext());
    }

    /**
     * Runs action when the network is now of another kind than last reported.
     */
    public synchronized void onNetworkChanged(NetworkChangeType type, Runnable action) {
        if (type != current) {
            current = type;
            action.run();
        }
    }

    private static class Holder {
        static final NetworkMonitor INSTANCE = new NetworkMonitor();
    }
}
