package app.net.task;

import app.util.collect.Cancelable;

/**
 * A Cancelable that also receives a result as an untyped Object.
 */
public interface ResultCallback extends Cancelable {
    void onResult(Object result);

}
