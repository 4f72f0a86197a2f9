package com.melnorix.talkmessage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no EGL (javax.microedition.khronos.egl loads outside its sandbox, so the natives
 * of EGLImpl can't be shadowed): app.cache.GlLimits, measured when ActivityRunnable first asks
 * whether an activity is gone, gets the 2048 it falls back to when EGL reports no configs.
 * Registered for every test in robolectric.properties.
 */
@Implements(className = "app.cache.GlLimits", isInAndroidSdk = false)
public class ShadowGlLimits {

    @Implementation
    protected static int measureMaxSize(boolean width) {
        return 2048;
    }
}
