// Stand-in for the AMap (Autonavi) search SDK (not available from a registry): the answer of a point-from-address query.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
