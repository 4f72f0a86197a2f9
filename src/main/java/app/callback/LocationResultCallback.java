/*
 * Abstract callback that receives results of type T and a completion signal.
 */
package app.callback;

public abstract class LocationResultCallback<T> {
    public LocationResultCallback(){
        super();
    }
    public abstract void onResult(T result);
    public abstract void onComplete();
}
