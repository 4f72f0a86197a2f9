// Stand-in for the AMap (Autonavi) search SDK (not available from a registry): geocoding. There is no search
// service here, so each query is answered, on the main thread, with no result and the
// unavailable code.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.ServiceCodes;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        OnGeocodeSearchListener l = listener;
        if (l != null) {
            mainHandler.post(() -> l.onRegeocodeSearched(null, ServiceCodes.UNAVAILABLE));
        }
    }
}
