// Stand-in for the AMap (Autonavi) SDK (not available from a registry): the location client. There
// is no location service here, so each start answers the listener, on the main thread, with an
// error fix (location unavailable), and there is no last known location.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        mainHandler.post(() -> {
            if (started && listener != null) {
                listener.onLocationChanged(new AMapLocation(AMapLocation.ERROR_CODE_UNAVAILABLE, "location service is not available"));
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public AMapLocation getLastKnownLocation() {
        return null;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
