// Stand-in for the AMap (Autonavi) search SDK (not available from a registry): a place suggested for a keyword.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {
    private final String name;
    private final String district;
    private final LatLonPoint point;

    public Tip(String name, String district, LatLonPoint point) {
        this.name = name;
        this.district = district;
        this.point = point;
    }

    public String getName() { return name; }
    public String getDistrict() { return district; }
    public LatLonPoint getPoint() { return point; }
}
