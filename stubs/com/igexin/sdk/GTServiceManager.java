// Stand-in for the Getui push SDK (not available from a registry): there is no push service to
// keep alive, so the activity handed over is not used.
package com.igexin.sdk;

import android.app.Activity;

public class GTServiceManager {
    private static final GTServiceManager INSTANCE = new GTServiceManager();

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    public void onActivityCreate(Activity activity) {
    }
}
