package app.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvevo.android.cache.ContextUtils;

public final class ConnectivityUtils {

    private static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static Context getAppContext() {
        return ContextUtils.getAppContext();
    }

    /**
     * Checks if there is any connectivity to a network.
     *
     * @return True if there is any connectivity to a network, false otherwise.
     */
    public static boolean isNetworkConnected() {
        try {
            NetworkInfo network = getConnectivityManager().getActiveNetworkInfo();

            // Requires both isConnected and the CONNECTED state; any exception reads as not
            // connected.
            return network != null && network.isConnected()
                    && network.getState() == NetworkInfo.State.CONNECTED;
        } catch (Exception e) {
            // Treat any failure as not connected
            return false;
        }
    }

    /**
     * Checks if there is any connectivity to a Wifi network.
     *
     * @return True if there is any connectivity to a Wifi network, false
     *         otherwise.
     */
    public static boolean isWifi() {
        // Checks only the active network's type, not whether it is connected; exceptions are not
        // caught here.
        NetworkInfo network = getConnectivityManager().getActiveNetworkInfo();
        return network != null && network.getType() == ConnectivityManager.TYPE_WIFI;
    }

}
