package com.melnorix.talkmessage.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Robolectric cannot start an embedded activity (its ActivityThread has no system context or
 * package manager for startActivityNow), so the LocalActivityManager that an ActivityGroup such as
 * MainTabActivity hosts its tabs with does here what Android's does: each embedded activity is
 * created with the group as its parent and kept by id, its window handed back for the group to
 * show (it is not made visible on its own), and the group's resume, pause, stop and destroy reach
 * every embedded activity. Set for every test in robolectric.properties.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {

    @RealObject
    private LocalActivityManager real;
    private final Map<String, ActivityController<? extends Activity>> embedded = new LinkedHashMap<>();
    private String currentId;
    private boolean resumed;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ActivityController<? extends Activity> c = embedded.get(id);
        if (c == null) {
            c = Robolectric.buildActivity(activityClass(intent), intent);
            shadowOf(c.get()).setParent(ReflectionHelpers.getField(real, "mParent"));
            c.create().start().postCreate(null);
            if (resumed) c.resume();
            embedded.put(id, c);
        }
        currentId = id;
        return c.get().getWindow();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<? extends Activity> c = embedded.get(id);
        return c == null ? null : c.get();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return currentId == null ? null : getActivity(currentId);
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }

    @Implementation
    protected void dispatchResume() {
        resumed = true;
        for (ActivityController<? extends Activity> c : embedded.values()) c.resume();
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        resumed = false;
        for (ActivityController<? extends Activity> c : embedded.values()) c.pause();
    }

    @Implementation
    protected void dispatchStop() {
        for (ActivityController<? extends Activity> c : embedded.values()) c.stop();
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        for (ActivityController<? extends Activity> c : embedded.values()) c.destroy();
        embedded.clear();
        currentId = null;
    }
}
