package app.session;

/**
 * A chain link that hands every message on unchanged; subclasses override what they change.
 */
public abstract class ObserverAdapter implements SessionObserver {

    @Override
    public void onMessage(ObserverCallbacks callbacks, SessionTask task, Object message) {
        callbacks.proceed(task, message);
    }

    @Override
    public void onPayload(ObserverCallbacks callbacks, SessionTask task, Object packet) {
        callbacks.onDecoded(task, packet);
    }
}
