/*
 * Keeps the latest network type in static state. For each change it gives NetworkMonitor an action
 * on the ConnectionManager: reconnect for mobile data, stop for no network, and
 * resetAndReconnectOnError for Wi-Fi.
 */
package app.connection;

import app.config2.NetworkType;
import app.log.AsyncLog;
import app.session.NetworkChangeType;
import app.session.NetworkMonitor;

public class NetworkState {
    /**
     * Null until the first callback runs; it is static and not volatile.
     */
    private static NetworkType currentState;

    public static void onDataConnected() {
        AsyncLog.debug("dataConnected");
        currentState = NetworkType.DATA_CONNECTED;
        NetworkMonitor.getInstance().onNetworkChanged(NetworkChangeType.TYPE_DATA, () -> ConnectionManager.getInstance().reconnect());
    }

    public static NetworkType getState() {
        return currentState;
    }

    public static void onNetworkDisconnected() {
        AsyncLog.debug("networkDisconnected");
        currentState = NetworkType.NOT_CONNECTED;
        NetworkMonitor.getInstance().onNetworkChanged(NetworkChangeType.TYPE_NOT_CONNECTED, () -> ConnectionManager.getInstance().stop());
    }

    public static void onWifiConnected() {
        AsyncLog.debug("wifiConnected");
        currentState = NetworkType.WIFI_CONNECTED;
        NetworkMonitor.getInstance().onNetworkChanged(NetworkChangeType.TYPE_WIFI, () -> ConnectionManager.getInstance().resetAndReconnectOnError());
    }

}
