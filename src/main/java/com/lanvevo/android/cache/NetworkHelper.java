/*
 * Reports facts about the current network from the system services: DNS servers of the active
 * network type, the host of a URL, the resolved address of a host, and a coarse network
 * generation. It also keeps a static list of weakly held NetworkListeners, which a main-looper
 * handler notifies with the NetworkEvent carried in a message. getInstance creates one shared
 * instance on first use under the class lock.
 */
package com.lanvevo.android.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import app.net.enums.NetworkType;
import app.chat.lib.common.net.event.NetworkEvent;
import app.util.collect.StringUtils;

import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class NetworkHelper {
    /**
     * Static and shared by all instances; entries are never pruned here.
     */
    private static List<WeakReference<NetworkListener>> listeners = new ArrayList<WeakReference<NetworkListener>>();

    /**
     * Synchronized on the class, so concurrent first calls create only one instance.
     */
    public static synchronized NetworkHelper getInstance() {
        if (instance == null)
            instance = new NetworkHelper();
        return instance;
    }

    public String getDnsServers() {
        // Stays empty before Lollipop, when no servers are found, or when any exception is thrown.
        String resolver = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) ContextUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info1 = cm.getActiveNetworkInfo();

            // getAllNetworks and getLinkProperties need API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] networks = cm.getAllNetworks();
                // collected separately so a failure midway leaves the result empty
                String servers = "";
                for (Network network : networks)
                    if (cm.getNetworkInfo(network).getType() == info1.getType()) {
                        LinkProperties linkProperties = cm.getLinkProperties(network);
                        List<InetAddress> dns = linkProperties.getDnsServers();
                        for (InetAddress address : dns)
                            servers += (servers.length() > 0 ? "," : "") + address.getHostAddress();
                    }
                resolver = servers;
            }
        } catch (Exception e) {
        }
        return resolver;
    }

    /**
     * Returns the host part without port or path; a null, empty or malformed URL gives "".
     */
    public String getHostFromUrl(String url) {
        try {
            if (StringUtils.isEmpty(url)) {
                return "";
            }
            URL myURL = new URL(url);
            return myURL.getHost();
        } catch (MalformedURLException e) {
            return "";
        }
    }

    public String resolveHostAddress(String host) {
        try {
            // getByName can block on a DNS lookup, so this belongs off the main thread; an unknown
            // host gives "".
            InetAddress address = InetAddress.getByName(host);
            return address.getHostAddress();
        } catch (UnknownHostException e) {
            System.out.println("address.getHostAddres error: " + e.getMessage());
            return "";
        }
    }

    public NetworkType getNetworkType() {
        ConnectivityManager conn = (ConnectivityManager) ContextUtils.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service, or with no available active network, the answer is
        // UNKNOWN.
        if (conn == null)
            return NetworkType.UNKNOWN;
        NetworkInfo activeNetInfo = conn.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Wi-Fi that is connected or connecting wins over any mobile connection.
            if (wifi != null) {
                State state = wifi.getState();
                if (state != null && (state == State.CONNECTED || state == State.CONNECTING))
                    return NetworkType.WIFI;
            }

            NetworkInfo mobileNet = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (mobileNet != null) {
                State state = mobileNet.getState();
                if (state != null && (state == State.CONNECTED || state == State.CONNECTING)) {
                    // The subtype is read from the active network's info rather than from the
                    // mobile entry.
                    int subType = activeNetInfo.getSubtype();
                    switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                        return NetworkType.TWO_G;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                        return NetworkType.TWO_G;
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        return NetworkType.TWO_G;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        return NetworkType.THREE_G;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        return NetworkType.THREE_G;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                        return NetworkType.TWO_G;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                        return NetworkType.THREE_G;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                        return NetworkType.THREE_G;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return NetworkType.THREE_G;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        return NetworkType.THREE_G;
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        return NetworkType.THREE_G;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        return NetworkType.THREE_G;
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return NetworkType.THREE_G;
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NetworkType.TWO_G;
                    // LTE is the only subtype mapped to FOUR_G; 1xRTT, CDMA, EDGE, GPRS and iDEN
                    // give TWO_G.
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return NetworkType.FOUR_G;
                    // Any subtype not listed above, including newer ones, is reported as THREE_G.
                    default:
                        return NetworkType.THREE_G;
                    }
                }
            }
        }
        return NetworkType.UNKNOWN;
    }

    public interface NetworkListener {
        void onNetworkEvent(NetworkEvent event);
    }

    public NetworkHelper() {
        // Bound to the main looper, so listeners are always called on the main thread; msg.obj
        // must be a NetworkEvent, or the cast throws.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                NetworkEvent event = (NetworkEvent) msg.obj;
                for (WeakReference<NetworkListener> weakRef : listeners)
                    if (WeakRefUtils.isAlive(weakRef))
                        weakRef.get().onNetworkEvent(event);
            }
        };
    }

    /**
     * Set once by getInstance and kept for the life of the process.
     */
    private static NetworkHelper instance = null;
}
