package lib.ui.base.util;

import android.app.Activity;

/**
 * Activity state checks.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * True when there is no activity or it is finishing, so nothing may be shown on it.
     */
    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }
}
