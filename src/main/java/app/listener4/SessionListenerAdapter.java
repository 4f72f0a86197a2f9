/*
 * Supplies empty bodies for ten of SessionListener's twenty-two callbacks, mostly connection and
 * socket events, and leaves the other twelve abstract. Subclasses must still implement every
 * session result that SessionEventDispatcher delivers, and also onSocketAuthError, which
 * SocketEventDispatcher delivers but this adapter gives no default.
 */
package app.listener4;

import app.command.dispatch.model.SessionEnvelope;
import app.media.link.LinkToken;
import app.media.link.MediaRef;
import app.media.link.SourcedLink;
import app.transfer.logging.command.LogCommand;

public abstract class SessionListenerAdapter implements SessionListener {

    @Override
    public void onConnectError(final String message, final int code) {

    }

    @Override
    public void onConnectedFailure() {

    }

    @Override
    public void onCustomNoticeReceived(final LogCommand vo) {

    }

    @Override
    public void onDoConnect() {

    }

    @Override
    public void onHandShake(final LinkToken token) {

    }

    @Override
    public void onServerNoticeDataReceived(final SessionEnvelope vo) {

    }

    @Override
    public void onServerSocketClosed(final SourcedLink link) {

    }

    @Override
    public void onSocketAuthSuccess(final long currTime) {

    }

    @Override
    public void onSocketInboundAuthenticationPacketReceived(final MediaRef vo) {

    }

    @Override
    public void onStartAuth() {

    }
}
