package app.util2;

/**
 * Receives the stages of a background request: onComplete before it starts, onSuccess on the
 * worker thread with the result, then onProgress with the same result on the main thread, onError
 * with a code and a message when it fails, and onStart when it is cancelled. Each does nothing
 * unless overridden.
 */
public abstract class SimpleCallback<T> {

    public void onComplete() {
    }

    public void onSuccess(T result) {
    }

    public void onProgress(T result) {
    }

    public void onError(int errorCode, String errorMessage) {
    }

    public void onStart() {
    }
}
