package com.melnorix.talkmessage.setting.myself.privacysecurit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melnorix.talkmessage.R;
import com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock.GestureLockConfig;
import com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock.GesturePasswordManager;
import com.melnorix.talkmessage.setting.myself.privacysecurit.gesturelock.PatternLockView;
import com.melnorix.talkmessage.unlock.UnlockStatusProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The gesture lock set on its settings screens and read back by the unlock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockScreensTest {

    /** Cells by row and column: a Z over the 3x3 grid. */
    private static final int[][] Z = {{0, 0}, {0, 1}, {0, 2}, {1, 1}, {2, 0}, {2, 1}, {2, 2}};
    private static final int[][] L = {{0, 0}, {1, 0}, {2, 0}, {2, 1}};

    @Before
    public void noPattern() {
        GesturePasswordManager.getInstance().clearPattern();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Draws the cells with one finger, as a person would. */
    private static void draw(Activity screen, int[][] cells) {
        View view = screen.findViewById(R.id.pattern_lock_view);
        float w = view.getWidth() / 3f;
        float h = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int[] cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, action, (cell[1] + .5f) * w, (cell[0] + .5f) * h, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPatternDrawnTwiceOnTheSettingsScreenLocksTheApp() {
        GesturePwdActivity settings = Robolectric.buildActivity(GesturePwdActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.no_gesture).getVisibility());

        settings.findViewById(R.id.ly_create_gesture).performClick();
        CreateGestureActivity create = next(settings, CreateGestureActivity.class);
        draw(create, Z);
        assertFalse(create.isFinishing());
        draw(create, Z);
        assertTrue(create.isFinishing());

        settings = Robolectric.buildActivity(GesturePwdActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.has_gesture).getVisibility());
        assertTrue(UnlockStatusProxy.getInstance().isGestureLockExist());

        GestureLockConfig.showing = true;
        UnlockGesturePwdActivity unlock = Robolectric.buildActivity(UnlockGesturePwdActivity.class).setup().get();
        assertFalse(unlock.isFinishing());
        draw(unlock, L);
        assertTrue(GestureLockConfig.showing);
        assertEquals(unlock.getString(R.string.pwd_gesture_error, "4"),
                ((android.widget.TextView) unlock.findViewById(R.id.tip_text)).getText().toString());
        draw(unlock, Z);
        assertFalse(GestureLockConfig.showing);
    }

    @Test
    public void aShortOrUnmatchedPatternIsNotSavedAndOnlyTheRightOneClosesTheLock() {
        CreateGestureActivity create = Robolectric.buildActivity(CreateGestureActivity.class).setup().get();
        draw(create, new int[][]{{0, 0}, {0, 1}, {0, 2}});
        draw(create, Z);
        draw(create, L);
        assertEquals(create.getString(R.string.create_gesture_tips),
                ((android.widget.TextView) create.findViewById(R.id.tip_text)).getText().toString());
        assertFalse(GesturePasswordManager.getInstance().hasPattern());
        draw(create, L);
        draw(create, L);
        assertTrue(create.isFinishing());

        GesturePwdActivity settings = Robolectric.buildActivity(GesturePwdActivity.class).setup().get();
        settings.findViewById(R.id.ly_close_gesture).performClick();
        EnsureGestureActivity ensure = next(settings, EnsureGestureActivity.class);
        draw(ensure, Z);
        assertFalse(ensure.isFinishing());
        assertTrue(GesturePasswordManager.getInstance().hasPattern());
        draw(ensure, L);
        assertTrue(ensure.isFinishing());
        assertFalse(UnlockStatusProxy.getInstance().isGestureLockExist());
    }
}
