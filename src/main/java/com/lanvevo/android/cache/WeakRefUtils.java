/*
 * Weak reference helpers that treat a null reference and a cleared one alike.
 */
package com.lanvevo.android.cache;

import java.lang.ref.WeakReference;

public class WeakRefUtils {
    public static <T> T get(final WeakReference<T> weakReference) {
        if (weakReference != null) {
            final T value = weakReference.get();
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    public static boolean isAlive(final WeakReference<?> weakReference) {
        // Reads the referent once and reports whether it was still set.
        return weakReference != null && weakReference.get() != null;
    }
}
