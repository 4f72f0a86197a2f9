package app.connection;

import app.config2.NetworkType;
import app.log.Log2;
import app.session.NetworkChangeType;
import app.session.NetworkMonitor;

public class NetworkState {
    private static NetworkType currentState;

    public static void onDataConnected() {
        Log2.debug("dataConnected");
        currentState = NetworkType.DATA_CONNECTED;
        NetworkMonitor.getInstance().onNetworkChanged(NetworkChangeType.TYPE_DATA, () -> ConnectionManager.getInstance().reconnect());
    }

    public static NetworkType getState() {
        return currentState;
    }

    public static void onNetworkDisconnected() {
        Log2.debug("networkDisconnected");
        currentState = NetworkType.NOT_CONNECTED;
        NetworkMonitor.getInstance().onNetworkChanged(NetworkChangeType.TYPE_NOT_CONNECTED, () -> ConnectionManager.getInstance().stop());
    }

    public static void onWifiConnected() {
        Log2.debug("wifiConnected");
        currentState = NetworkType.WIFI_CONNECTED;
        NetworkMonitor.getInstance().onNetworkChanged(NetworkChangeType.TYPE_WIFI, () -> ConnectionManager.getInstance().resetAndReconnectOnError());
    }

}
