/*
 * Works from two times read through ParseUtils.parseLong. reportException records at most one
 * exception per 15 seconds into ContactStore and the app log, moving the work off the main thread.
 * uploadIfNeeded runs only on a Wi-Fi or data connection and starts an AccountFacade slice at most
 * once per hour. Each time it does, it also sets the store time 60 seconds ahead, which holds off
 * reportException for the next 75 seconds. uploadException bypasses both limits and sends one
 * record straight away.
 */
package com.lanvevo.android.cache;

import app.config2.NetworkType;
import app.connection.NetworkState;
import app.executor.NullExecutor;
import app.cache.ServiceHolder;
import app.facade.AccountFacade;
import app.session2.DiagnosticRecord;
import app.sync.ContactStore;

/**
 * Throttles exception reports. The last store and upload times are kept in AppPreferences, so the limits
 * hold across restarts.
 */
public class UploadManager {
    private static UploadManager instance;

    public static synchronized UploadManager getInstance() {
        if (UploadManager.instance == null) {
            UploadManager.instance = new UploadManager();
        }
        return UploadManager.instance;
    }

    private long getStoreTime() {
        return ParseUtils.parseLong(AppPreferences.getCustomString("UPLOADMANAGER_SHAREDPREFERENCE_JAVABEHIND_STORETIME"));
    }

    private long getUploadTime() {
        return ParseUtils.parseLong(AppPreferences.getCustomString("UPLOADMANAGER_SHAREDPREFERENCE_JAVABEHIND_UPLOADTIME"));
    }

    private void setStoreTime(final long n) {
        AppPreferences.saveCustomString("UPLOADMANAGER_SHAREDPREFERENCE_JAVABEHIND_STORETIME", String.valueOf(n));
    }

    private void setUploadTime(final long n) {
        AppPreferences.saveCustomString("UPLOADMANAGER_SHAREDPREFERENCE_JAVABEHIND_UPLOADTIME", String.valueOf(n));
    }

    /**
     * Keeps at most the first 5120 characters. Saves them with device and network details through
     * ContactStore and also writes them to the app log (CacheManager).
     */
    private void recordException(final long n, final String str) {
        String s;
        // A 6000-character trace is cut to its first 5120 characters; shorter text is kept whole.
        if (str.length() > 5120) {
            s = String.valueOf(str.substring(0, 5120));
        }
        else {
            s = String.valueOf(str);
        }
        // Stores n again; reportException has already saved the same value before calling here.
        this.setStoreTime(n);
        final DiagnosticRecord contact = new DiagnosticRecord();
        contact.setStackTrace(s);
        contact.setTimestamp(System.currentTimeMillis());
        contact.setNetworkType(NetworkState.getState());
        contact.setAppVersion(DisplayUtils.getAppVersionName(ContextUtils.getAppContext()));
        contact.setDeviceId(DisplayUtils.getDeviceModel());
        ContactStore.saveContact(contact);
        CacheManager.getInstance().logMessage("[exception]" + s);
    }

    public void reportException(final String text) {
        if (text == null) {
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        // For example, with the last store at 10000 ms, a call at 20000 is dropped (10000 < 15000)
        // and a call at 25000 passes. The store time is saved before the work runs, so further
        // calls made while a posted record is still pending are dropped too.
        if (currentTimeMillis - this.getStoreTime() >= 15000L) {
            this.setStoreTime(currentTimeMillis);
            // Thread id 1 is the main thread; move the work off it
            if (Thread.currentThread().getId() == 1L) {
                ServiceHolder.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the time taken at the check, so the saved store time matches the
                        // time that passed the throttle.
                        UploadManager.this.recordException(currentTimeMillis, text);
                    }
                });
            }
            else {
                this.recordException(currentTimeMillis, text);
            }
        }
    }

    public void uploadIfNeeded() {
        final NetworkType state = NetworkState.getState();
        if (state != NetworkType.WIFI_CONNECTED && state != NetworkType.DATA_CONNECTED) {
            return;
        }
        final long currentTimeMillis = System.currentTimeMillis();
        // The gap must be strictly more than one hour.
        if (currentTimeMillis - this.getUploadTime() > 3600000L) {
            this.setUploadTime(currentTimeMillis);
            // Example: an upload at time T sets the store time to T+60000, so reportException
            // passes again only from T+75000 on.
            this.setStoreTime(currentTimeMillis + 60000L);
            AccountFacade.getInstance().runSlice(0, 5, NullExecutor.getInstance());
        }
    }

    /**
     * Builds the same record as recordException, but with the full trace, no throttle check and no
     * change to either stored time.
     */
    public void uploadException(final String stackTrace) {
        final DiagnosticRecord payload = new DiagnosticRecord();
        payload.setStackTrace(stackTrace);
        payload.setTimestamp(System.currentTimeMillis());
        payload.setNetworkType(NetworkState.getState());
        payload.setAppVersion(DisplayUtils.getAppVersionName(ContextUtils.getAppContext()));
        payload.setDeviceId(DisplayUtils.getDeviceModel());
        AccountFacade.getInstance().runAdd(payload, null);
    }
}
