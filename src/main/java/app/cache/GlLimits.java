/*
 * Measures the device's largest EGL pbuffer width and height once, when the class is loaded. It
 * also reports whether an Activity is finishing or destroyed and whether a URL is an OAuth
 * authorize call. The two static fields run EGL queries, so the first use of any member, such as
 * isActivityDead from ActivityRunnable, pays that cost.
 */
package app.cache;

import android.app.Activity;
import android.os.Build;

import com.google.common.base.Strings;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

public class GlLimits {

    // true measures the largest pbuffer width over all configs, false the largest height
    public static int measureMaxSize(boolean attrA) {
        EGL10 egl = (EGL10) EGLContext.getEGL();

        javax.microedition.khronos.egl.EGLDisplay display =
                egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        egl.eglInitialize(display, version);

        int[] configsCount = new int[1];

        // The first call passes a null array only to learn how many configs exist, so the second
        // call can fill an array of exactly that size.
        egl.eglGetConfigs(display, null, 0, configsCount);

        javax.microedition.khronos.egl.EGLConfig[] configs =
                new javax.microedition.khronos.egl.EGLConfig[configsCount[0]];

        egl.eglGetConfigs(display, configs, configsCount[0], configsCount);

        int[] dimensionResult = new int[1];
        int maxWidth = 0;

        for (int i = 0; i < configsCount[0]; i++) {
            if (attrA) {
                egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH,
                        dimensionResult);

            } else {
                egl.eglGetConfigAttrib(display, configs[i], EGL10.EGL_MAX_PBUFFER_HEIGHT,
                        dimensionResult);
            }
            if (maxWidth < dimensionResult[0]) {
                maxWidth = dimensionResult[0];
            }
        }
        egl.eglTerminate(display);

        // The result is never below 2048, even when no configs are found or every config reports a
        // smaller limit.
        return Math.max(maxWidth, 2048);
    }


    /**
     * Width comes from the true flag; maxSizeB holds the height.
     */
    private static int maxSizeA = measureMaxSize(true);
    private static int maxSizeB = measureMaxSize(false);

    public static int getMaxSizeB() {
        return maxSizeB;
    }

    public static int getMaxSizeA() {
        return maxSizeA;
    }

    public static boolean isActivityDead(Activity activity) {
        if (activity == null) {
            return true;
        }

        // isDestroyed needs API 17, so older devices fall back to isFinishing alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return true;
            } else {
                return false;
            }
        } else {
            if (activity.isFinishing()) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static JsbCallType parseJsbCallType(String url) {
        if (Strings.isNullOrEmpty(url)) {
            return JsbCallType.NotJSBcall;
        }

        // A URL containing this path anywhere counts as Auth; every other URL, null and empty
        // included, is NotJSBcall.
        if (url.contains("/oauth2/authorize")) {
            return JsbCallType.Auth;
        }

        return JsbCallType.NotJSBcall;
    }

    public static enum JsbCallType {
        NotJSBcall,
        Auth,

    }

}
