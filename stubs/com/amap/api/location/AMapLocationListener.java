// Stand-in for the AMap (Autonavi) SDK (not available from a registry): receives location fixes.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
