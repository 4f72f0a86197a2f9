// Stand-in for the AMap (Autonavi) SDK (not available from a registry): how a location is asked
// for. The settings are kept; there is no location service to use them.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;
    private boolean onceLocationLatest;
    private boolean needAddress = true;
    private boolean locationCacheEnable = true;
    private long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { locationMode = mode; return this; }
    public AMapLocationClientOption setOnceLocation(boolean once) { onceLocation = once; return this; }
    public AMapLocationClientOption setOnceLocationLatest(boolean latest) { onceLocationLatest = latest; return this; }
    public AMapLocationClientOption setNeedAddress(boolean need) { needAddress = need; return this; }
    public AMapLocationClientOption setLocationCacheEnable(boolean enable) { locationCacheEnable = enable; return this; }
    public AMapLocationClientOption setInterval(long interval) { this.interval = interval; return this; }

    public AMapLocationMode getLocationMode() { return locationMode; }
    public boolean isOnceLocation() { return onceLocation; }
}
