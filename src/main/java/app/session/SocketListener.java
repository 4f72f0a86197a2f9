package app.session;

/**
 * The events of a Connection.
 */
public interface SocketListener {

    void onConnecting(Connection connection);

    /**
     * The connection is up and ready for messages.
     */
    void onConnected(Connection connection);

    /**
     * One whole message from the server.
     */
    void onReceived(Connection connection, byte[] bytes);

    /**
     * One server could not be reached.
     */
    void onConnectError(String hostname, int port);

    /**
     * No server could be reached, or the handshake failed.
     */
    void onConnectFailed(Connection connection);

    /**
     * The connection ended without the app closing it.
     */
    void onClosed(Connection connection);

    /**
     * The connection ended, however it ended.
     */
    void onFinished(Connection connection);

    /**
     * The server at this address sent what the app cannot take.
     */
    void onError(Connection connection, String remoteAddress);
}
