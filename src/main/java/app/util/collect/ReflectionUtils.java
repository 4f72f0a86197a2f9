/*
 * Annotation lookups on a class that tolerate null, plus reflective construction.
 */
package app.util.collect;

import java.lang.annotation.Annotation;

public final class ReflectionUtils {
    public static <T extends Annotation> T getAnnotation(Class<?> clazz, Class<T> annotationClass) {
        // A null class yields null here and false from hasAnnotation, instead of throwing.
        if (clazz == null) {
            return null;
        }
        return clazz.getAnnotation(annotationClass);
    }

    public static <T extends Annotation> boolean hasAnnotation(Class<?> clazz, Class<T> annotationClass) {
        return clazz != null && clazz.isAnnotationPresent(annotationClass);
    }

    public static <T> T newInstance(Class<T> clazz) throws Exception {
        // Any exception from the no-argument constructor propagates to the caller.
        return clazz.newInstance();
    }
}
