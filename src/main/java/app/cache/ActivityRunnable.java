/*
 * Runs the subclass's run only when the stored context is an Activity that GlLimits.isActivityDead
 * reports as alive; MainThread.postActivityTask and postActivityDelayed call execute, not run.
 */
package app.cache;

import android.app.Activity;
import android.content.Context;

public abstract class ActivityRunnable implements Runnable {

    private final Context activity;

    public ActivityRunnable(Context activity) {
        this.activity = activity;
    }

    public void execute() {
        if (!(this.activity instanceof Activity)) {
            return;
        }

        if (GlLimits.isActivityDead((Activity) activity)) {
            return;
        }

        this.run();
    }
}
