// Stand-in for the Getui push SDK (not available from a registry): there is no push service, so
// no client id is ever delivered to the app's GTIntentService; only the on/off switch is kept.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private boolean turnedOn;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
    }

    public boolean isPushTurnedOn(Context context) {
        return turnedOn;
    }

    public void turnOnPush(Context context) {
        turnedOn = true;
    }

    public void turnOffPush(Context context) {
        turnedOn = false;
    }

    public void setPrivacyPolicyStrategy(Context context, boolean enabled) {
    }

    // Not public in the SDK; the app reaches it by reflection.
    void registerPushActivity(Context context, Class<?> activityClass) {
    }
}
