/*
 * Session backed by a socket: it owns one Connection from NioSocketFactory and maps its callbacks
 * onto SessionBase's fire methods. The session is marked active on connect and inactive on a
 * failed connect, finish or close. Outgoing text is written as bytes and incoming bytes are turned
 * back into text, with ProtocolSender set as the handler. start() closes the transport and
 * process() opens it to the servers given.
 */
package app.connection;

import app.net.nio.socket.NioSocketFactory;
import app.session.Connection;
import app.config2.Endpoint;
import app.session.SessionBase;
import app.session.SocketListener;

import com.google.common.collect.ImmutableCollection;

public class SocketClient extends SessionBase {
    private final Connection transport;

    public SocketClient() {
        transport = createTransport();
        // handler is a SessionBase field; setting it sends outgoing messages through
        // ProtocolSender's authentication gate.
        handler = ProtocolSender.getInstance();
    }

    private Connection createTransport() {
        return new NioSocketFactory().create(new SocketListener() {

            @Override
            public void onConnecting(Connection socket) {
            }

            @Override
            public void onReceived(Connection socket, byte[] message) {
                // Decodes with the platform default charset, the same one send uses, so both
                // directions agree.
                SocketClient.this.fireOnMessage(new String(message));
            }

            @Override
            public void onFinished(Connection socket) {
                SocketClient.this.setActive(false);
                fireOnStop();
            }

            @Override
            public void onError(Connection socket, String address) {
                SocketClient.this.fireOnError(address);
            }

            @Override
            public void onConnectFailed(Connection socket) {
                SocketClient.this.setActive(false);
                SocketClient.this.fireOnStart();
            }

            @Override
            public void onConnected(Connection socket) {
                SocketClient.this.setActive(true);
                SocketClient.this.fireOnResume();
            }

            @Override
            public void onClosed(Connection socket) {
                SocketClient.this.setActive(false);
                SocketClient.this.fireOnPause();
            }

            @Override
            public void onConnectError(String host, int port) {
                SocketClient.this.fireOnEvent(host, port);
            }
        });
    }

    public void send(String message) {
        // getBytes without a charset argument uses the platform default charset.
        transport.write(message.getBytes());
    }

    /**
     * start closes the transport rather than opening it; ServerConnector.closeSocket relies on
     * this to drop the socket.
     */
    @Override
    public void start() {
        transport.close();
    }

    /**
     * fireOnDestroy is raised before each connect, every time a server list is submitted.
     */
    @Override
    protected void process(ImmutableCollection<Endpoint> servers) {
        fireOnDestroy();
        transport.connect(servers);
    }
}
