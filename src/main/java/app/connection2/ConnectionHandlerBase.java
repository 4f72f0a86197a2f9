/*
 * Turns session-task lifecycle callbacks into connection events and forwards them to a broadcaster
 * obtained from AppConfig's service factory, so listeners registered through addListener receive
 * them. Task callbacks go through this class's own overridable methods rather than straight to the
 * broadcaster: onStart calls onLogin, onStop calls onLogout, onPause calls onDisconnected,
 * onDestroy calls onConnected and onResume calls onReady. A subclass that overrides one of those
 * methods therefore changes the task path as well.
 */
package app.connection2;

import app.config4.AppConfig;
import app.event.listener.ListenerBroadcaster;
import app.event.listener.NoopSocketListener;
import app.event.listener.SocketEventListener;
import app.event.registry.ListenerRegistry;
import app.net.base.ClientInfoProvider;
import app.net.codec.ChannelConfig;
import app.session.SessionTask;

public abstract class ConnectionHandlerBase extends NoopSocketListener implements ListenerRegistry {

    /**
     * Created during construction, so AppConfig must already hold its service factory before any
     * subclass is instantiated.
     */
    private final ListenerBroadcaster delegate = AppConfig.getInstance().getServiceFactory().createListenerBroadcaster();
    private final ChannelConfig statusProvider = new ClientInfoProvider().getChannelConfig();

    protected ConnectionHandlerBase() {
    }

    @Override
    public void onConnected() {
        delegate.onConnected();
    }

    @Override
    public void onDisconnected() {
        delegate.onDisconnected();
    }

    @Override
    public void onStop(final SessionTask task) {
        onLogout();
    }

    @Override
    public void onCount(final SessionTask task, final String name, final int count) {
        // The name and count become the message and code of a connect-error event.
        delegate.onConnectError(name, count);
    }

    @Override
    public void onPause(final SessionTask task) {
        onDisconnected();
    }

    @Override
    public void onDestroy(final SessionTask task) {
        onConnected();
    }

    @Override
    public void onName(final SessionTask task, final String name) {
        delegate.onMessage(name);
    }

    @Override
    public void onResume(final SessionTask task) {
        onReady();
    }

    @Override
    public ChannelConfig getChannelConfig() {
        return statusProvider;
    }

    @Override
    public void onStart(final SessionTask task) {
        onLogin();
    }

    @Override
    public void addListener(final SocketEventListener listener) {
        delegate.addListener(listener);
    }

    @Override
    public void onLogin() {
        delegate.onLogin();
    }

    @Override
    public void onLogout() {
        delegate.onLogout();
    }

    @Override
    public void onReady() {
        delegate.onReady();
    }

    @Override
    public void onPayload(final SessionTask task, final Object obj) {

    }
}
