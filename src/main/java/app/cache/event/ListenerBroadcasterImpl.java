package app.cache.event;

import app.event.listener.ListenerBroadcaster;
import app.event.listener.ListenerSupport;

/**
 * Hands every socket event on to each listener added, in the order they were added.
 */
public final class ListenerBroadcasterImpl extends ListenerSupport implements ListenerBroadcaster {

    @Override
    public void onConnected() {
        getListeners().dispatch(listener -> listener.onConnected());
    }

    @Override
    public void onDisconnected() {
        getListeners().dispatch(listener -> listener.onDisconnected());
    }

    @Override
    public void onLogin() {
        getListeners().dispatch(listener -> listener.onLogin());
    }

    @Override
    public void onLogout() {
        getListeners().dispatch(listener -> listener.onLogout());
    }

    @Override
    public void onConnectError(String lastError, int status) {
        getListeners().dispatch(listener -> listener.onConnectError(lastError, status));
    }

    @Override
    public void onReady() {
        getListeners().dispatch(listener -> listener.onReady());
    }

    @Override
    public void onMessage(String payload) {
        getListeners().dispatch(listener -> listener.onMessage(payload));
    }
}
