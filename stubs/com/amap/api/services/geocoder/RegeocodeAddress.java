// Stand-in for the AMap (Autonavi) search SDK (not available from a registry): an address found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;
    private final String city;
    private final String township;

    public RegeocodeAddress(String formatAddress, String city, String township) {
        this.formatAddress = formatAddress;
        this.city = city;
        this.township = township;
    }

    public String getFormatAddress() { return formatAddress; }
    public String getCity() { return city; }
    public String getTownship() { return township; }
}
