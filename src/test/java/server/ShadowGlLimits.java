package server;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no EGL (EGLImpl's native class init fails): GlLimits, which every
 * ActivityRunnable loads, skips its class-load measuring of the GL texture limits.
 */
@Implements(className = "app.cache.GlLimits")
public class ShadowGlLimits {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
