package app.net.nio.socket;

import app.session.Connection;
import app.session.SocketFactory;
import app.session.SocketListener;

/**
 * 用来生产 Socket 的
 */
public class NioSocketFactory implements SocketFactory {
    /**
     * @param listener {@link SocketListener}
     * @return new SnappyNioSocket(listener)
     */
    @Override
    public Connection create(SocketListener listener) {
        return new SnappyNioSocket(listener);
    }
}
