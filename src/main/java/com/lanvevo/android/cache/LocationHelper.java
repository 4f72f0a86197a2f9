/*
 * Serves the device's last known location and keeps a process-wide registry of location listeners.
 * getLastLocation asks the GPS provider first and falls back to the network provider. Listeners
 * are held in a static list of weak references, and the notify methods pass provider state, a new
 * location or the network profile to each listener that is still reachable. The handler built in
 * the constructor maps the three message codes to those notify methods. getInstance creates a
 * single instance on first use under the class lock.
 */
package com.lanvevo.android.cache;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import app.cache.model2.LocationInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LocationHelper {
    private LocationManager locationManager;

    public LocationHelper() {
        // Built without a Looper argument, so it binds to the constructing thread's looper;
        // constructing on a thread that has no looper throws.
        new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case MSG_GPS_STATE:
                    // The state is parsed from the object's string form, so a Boolean or the text
                    // "true" works; any other text gives false.
                    boolean state = Boolean.parseBoolean(msg.obj.toString());
                    notifyProviderState(state);
                    break;
                case MSG_GPS_LOCATION:
                    Location location = (Location) msg.obj;
                    notifyLocationChanged(location);
                    break;
                case MSG_NET_PROFILE:
                    LocationInfo info = AppEnvironment.getProfile();
                    // A missing or invalid profile is passed on as null, so every listener's
                    // onNetworkInfo must accept null.
                    if (info != null && info.isValid()) {
                        notifyNetworkInfo(info);
                    } else {
                        notifyNetworkInfo(null);
                    }
                }
            }
        };
        locationManager = (LocationManager) ContextUtils.getAppContext().getSystemService(
                Context.LOCATION_SERVICE);
        ConnectivityManager connMgr = (ConnectivityManager) ContextUtils.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public Location getLastLocation() {
        Location location = locationManager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // Either provider may have no fix, in which case the method returns null.
        if (location == null) {
            location = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * Static, so all instances share it. Entries are never removed; cleared references are just
     * skipped, and a listener added twice is notified twice.
     */
    private static List<WeakReference<LocationListener2>> listeners = new ArrayList<WeakReference<LocationListener2>>();

    public void addListener(LocationListener2 listener) {
        listeners.add(new WeakReference<LocationListener2>(listener));
    }

    /**
     * A null reference and a reference whose object has been collected both count as dead.
     */
    private boolean isReferenceAlive(WeakReference<?> weakRef) {
        if (weakRef == null) {
            return false;
        } else if (weakRef.get() == null) {
            return false;
        } else {
            return true;
        }
    }

    private void notifyProviderState(boolean state) {
        for (WeakReference<LocationListener2> weakRef : listeners) {
            if (!isReferenceAlive(weakRef)) {
                continue;
            }
            weakRef.get().onProviderState(state);
        }
    }

    private void notifyLocationChanged(Location location) {
        for (WeakReference<LocationListener2> weakRef : listeners) {
            if (!isReferenceAlive(weakRef)) {
                continue;
            }
            weakRef.get().onLocationChanged(location);
        }
    }

    private void notifyNetworkInfo(LocationInfo info) {
        for (WeakReference<LocationListener2> weakRef : listeners) {
            if (!isReferenceAlive(weakRef)) {
                continue;
            }
            weakRef.get().onNetworkInfo(info);
        }
    }

    private static LocationHelper instance = null;

    /**
     * Synchronized on the class, so concurrent first calls still create only one instance.
     */
    public synchronized static LocationHelper getInstance() {
        if (instance == null) {
            instance = new LocationHelper();
        }
        return instance;
    }

    private static final int MSG_GPS_STATE = 0x0100;
    private static final int MSG_GPS_LOCATION = 0x0200;
    private static final int MSG_NET_PROFILE = 0x0300;

    public interface LocationListener2 {
        void onProviderState(boolean state);

        void onLocationChanged(Location location);

        void onNetworkInfo(LocationInfo info);
    }
}
