/*
 * Abstract dispatcher for socket events: auth start, success and error, handshake, inbound
 * authentication packets, server notices, custom notices and server socket closure. It follows the
 * SessionEventDispatcher pattern, with one visitor per notify method run over the queue the
 * subclass supplies. There is no exception handling, so a listener that throws stops delivery to
 * the listeners after it.
 */
package app.dispatch2;

import app.chat.type.ResultCode;
import app.command.dispatch.model.SessionEnvelope;
import app.listener4.SessionListener;
import app.media.link.LinkToken;
import app.media.link.MediaRef;
import app.media.link.SourcedLink;
import app.transfer.logging.command.LogCommand;
import app.util.collect.Visitor;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class SocketEventDispatcher {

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

    public final void notifySocketInboundAuthenticationPacketReceived(final MediaRef vo) {
        dispatch(listener -> listener.onSocketInboundAuthenticationPacketReceived(vo));
    }

    public final void notifyServerSocketClosed(final SourcedLink link) {
        dispatch(listener -> listener.onServerSocketClosed(link));
    }

    public final void notifyHandShake(final LinkToken token) {
        dispatch(listener -> listener.onHandShake(token));
    }

    public final void notifySocketAuthError(final ResultCode resultCode) {
        dispatch(listener -> listener.onSocketAuthError(resultCode));
    }

    public final void notifyServerNoticeDataReceived(final SessionEnvelope vo) {
        dispatch(listener -> listener.onServerNoticeDataReceived(vo));
    }

    /**
     * currTime is passed to each listener unchanged; nothing here converts or validates it.
     */
    public final void notifySocketAuthSuccess(final long currTime) {
        dispatch(listener -> listener.onSocketAuthSuccess(currTime));
    }

    public final void notifyCustomNoticeReceived(final LogCommand vo) {
        dispatch(listener -> listener.onCustomNoticeReceived(vo));
    }

    public final void notifyStartAuth() {
        dispatch(SessionListener::onStartAuth);
    }

    /**
     * Public here, unlike the protected hook in SessionEventDispatcher, so callers outside
     * subclasses can read the listener queue directly.
     */
    public abstract ConcurrentLinkedQueue<? extends SessionListener> getListeners();
}
