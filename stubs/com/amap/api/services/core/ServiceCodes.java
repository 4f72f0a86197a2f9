// Stand-in for the AMap (Autonavi) search SDK (not available from a registry): the answer code of a search
// here. The app's callers read 1804 as "network unavailable", which is what a search service that
// is not there looks like.
package com.amap.api.services.core;

public final class ServiceCodes {
    public static final int UNAVAILABLE = 1804;

    private ServiceCodes() {
    }
}
