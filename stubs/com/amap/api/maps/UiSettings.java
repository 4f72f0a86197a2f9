// Stand-in for the AMap (Autonavi) SDK (not available from a registry): the map's controls; kept, not
// drawn.
package com.amap.api.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;
    private int logoPosition;

    public void setZoomControlsEnabled(boolean enabled) { zoomControlsEnabled = enabled; }
    public void setLogoPosition(int position) { logoPosition = position; }
}
