/*
 * Abstract dispatcher for session-level results such as token refresh, device-token update, IP
 * lookup and upload outcomes. Each final notify method wraps one SessionListener call in a
 * visitor. dispatch fetches the queue from getListeners on every call and runs the visitor on each
 * non-null listener in queue order. Unlike ServiceStateRegistry, nothing here catches exceptions,
 * so a listener that throws ends delivery to the listeners after it, and the exception reaches the
 * caller of the notify method.
 */
package app.dispatch2;

import app.listener4.SessionListener;
import app.net.model.ConnectionInfo;
import app.net.model.IdListHolder;
import app.net.model.ItemListHolder;
import app.net.model.LegacyAdapter;
import app.net.model.ProfileInfo;
import app.net.model.ResponseHolder;
import app.net.model.SessionInfo;
import app.upload2.UploadParams;
import app.util.collect.Visitor;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class SessionEventDispatcher {

    private void dispatch(final Visitor<SessionListener> registry) {
        final ConcurrentLinkedQueue<? extends SessionListener> queue = getListeners();
        final Iterator<? extends SessionListener> iterator = queue.iterator();

        while (iterator.hasNext()) {
            final SessionListener registrator = iterator.next();

            if (registrator != null) {
                registry.visit(registrator);
            }
        }
    }

    public final void notifyRefreshToken(final ProfileInfo data) {
        dispatch(listener -> listener.onRefreshToken(data));
    }

    public final void notifyUpdateDeviceToken(final LegacyAdapter data) {
        dispatch(listener -> listener.onUpdateDeviceToken(data));
    }

    public final void notifyUploadErrorReport(final ItemListHolder data) {
        dispatch(listener -> listener.onUploadErrorReport(data));
    }

    public final void notifyCheckNewVersion(final ConnectionInfo data) {
        dispatch(listener -> listener.onCheckNewVersion(data));
    }

    public final void notifyConfirmToken(final ResponseHolder data) {
        dispatch(listener -> listener.onConfirmToken(data));
    }

    public final void notifyGetMyIp(final SessionInfo info) {
        dispatch(listener -> listener.onGetMyIp(info));
    }

    public final void notifyUploadHttpRecord(final IdListHolder data) {
        dispatch(listener -> listener.onUploadHttpRecord(data));
    }

    public final void notifyValidateApk(final UploadParams param) {
        dispatch(listener -> listener.onValidateApk(param));
    }

    /**
     * Supplied by the subclass and read on each dispatch, so listeners added or removed between
     * notifications take effect on the next one.
     */
    protected abstract ConcurrentLinkedQueue<? extends SessionListener> getListeners();
}
