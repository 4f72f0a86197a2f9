package app.session;

/**
 * Makes a Connection that reports to the listener.
 */
public interface SocketFactory {

    Connection create(SocketListener listener);
}
