// Stand-in for the AMap (Autonavi) SDK (not available from a registry): the map fragment. It shows no
// map (there is no renderer or tile service); it holds the map model.
package com.amap.api.maps;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final AMap map = new AMap();

    public AMap getMap() {
        return map;
    }
}
