/*
 * Gates outgoing text on the socket: a singleton SessionTask that writes a message through the
 * SocketClient once NonceSigner reports authentication, and before that lets only AUTH messages
 * through.
 */
package app.connection;

import app.event.registry.RegistryProvider;
import app.log.AsyncLog;
import app.session.SessionBase;
import app.session.SessionTask;
import app.session.sign.NonceSigner;

public final class ProtocolSender extends SessionTask {


    public static ProtocolSender getInstance() {
        return ProtocolSenderHolder.instance;
    }

    // Before authentication only AUTH messages are sent; anything else triggers a connect and is dropped.
    @Override
    public void handleName(String name) {
        NonceSigner signer = NonceSigner.getInstance();
        // The prefix test works on the raw JSON text, so an AUTH message must begin exactly with
        // that key, with no leading whitespace. Sending casts the current session to SocketClient,
        // so the installed SessionBase must be one.
        if (signer.isAuthenticated() || name.startsWith("{\"AUTH")) {
            ((SocketClient) SessionBase.getInstance()).send(name);
        } else {
            // The message is not queued; it is lost, and the caller learns of this only through
            // the log.
            ConnectionManager.getInstance().connect();
            AsyncLog.warn("Message discarded: " + name);
        }
    }

    private ProtocolSender() {
        super(RegistryProvider.getInstance());
    }

    private static class ProtocolSenderHolder {
        public static final ProtocolSender instance = new ProtocolSender();
    }

}
