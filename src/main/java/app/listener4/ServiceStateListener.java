/*
 * Six callbacks delivered by ServiceStateRegistry, which calls each one through its notify
 * methods.
 */
package app.listener4;

public interface ServiceStateListener {

    void onServiceResume();

    void onAppForeground();

    void onMessage(final String message);

    void onData(final Object data);

    void onServiceStop();

    void onAppBackground();
}
