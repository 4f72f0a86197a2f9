package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL context in the test JVM (see EGLImpl): Android's makes a GLImpl,
 * which needs the native GL library. EGL10's constants make one (no context) when EGL is first
 * used; with no GPU display it has no GL.
 */
public class EGLContextImpl extends EGLContext {

    public EGLContextImpl(long context) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
