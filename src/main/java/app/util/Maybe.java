package app.util;

/**
 *
 * Minimal optional value, either Present or Absent
 *
 */
public abstract class Maybe<T> {

    public abstract T get();

    public abstract boolean isPresent();

    /**
     * Returns one shared Absent instance, so absent values can be compared by identity.
     */
    public static <T> Maybe<T> absent(){
        return Absent.getInstance();
    }

    public static <T> Maybe<T> of(T value){
        return new Present<>(value);
    }
}
