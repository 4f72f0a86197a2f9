package app.connection;

import app.session.DefaultSocketTransport;
import app.session.ServerAddress;
import app.session.SessionBase;
import app.session.SocketTransport;
import app.session.TransportCallback;

import com.google.common.collect.ImmutableCollection;

public class SocketClient extends SessionBase {
    private final SocketTransport transport;

    public SocketClient() {
        transport = createTransport();
        handler = ProtocolSender.getInstance();
    }

    private SocketTransport createTransport() {
        return new DefaultSocketTransport(new TransportCallback() {

            @Override
            public void onMessage(SocketTransport socket, String message) {
                SocketClient.this.fireOnMessage(message);
            }

            @Override
            public void onDisconnected(SocketTransport socket) {
                SocketClient.this.setActive(false);
                fireOnStop();
            }

            @Override
            public void onDataReceived(SocketTransport socket, byte[] buffer) {
                SocketClient.this.fireOnError(new String(buffer));
            }

            @Override
            public void onConnectionLost(SocketTransport socket) {
                SocketClient.this.setActive(false);
                SocketClient.this.fireOnStart();
            }

            @Override
            public void onConnected(SocketTransport socket) {
                SocketClient.this.setActive(true);
                SocketClient.this.fireOnResume();
            }

            @Override
            public void onClosed(SocketTransport socket) {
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
        transport.write(message.getBytes());
    }

    @Override
    public void start() {
        transport.close();
    }

    @Override
    protected void process(ImmutableCollection<ServerAddress> servers) {
        fireOnDestroy();
        transport.connect(servers);
    }
}
