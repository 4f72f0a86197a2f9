package app.session;

import app.config2.Endpoint;

import com.google.common.collect.ImmutableCollection;

/**
 * A socket connection to one of several servers; AbstractNioSocket is the app's own. Events go to
 * the SocketListener it was made with.
 */
public interface Connection {

    /**
     * Tries the servers together and keeps the first that answers.
     */
    void connect(ImmutableCollection<Endpoint> servers);

    void write(byte[] data);

    void close();
}
