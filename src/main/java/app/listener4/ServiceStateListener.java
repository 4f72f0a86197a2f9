package app.listener4;

/**
 * Callbacks that ServiceStateRegistry fans out to every registered listener.
 */
public interface ServiceStateListener {

    void onResume3();

    void onPause3();

    void onMessage(final String message);

    void onData(final Object data);

    void onStop2();

    void onDestroy2();
}
