package app.cache.base2;

import app.net.protocol.socket.SocketProtocol;
import app.session.SessionBase;

/**
 * Base of the stores and managers that work for the signed-in account: getDuration() is that
 * account's id, which scopes their reads and writes, and reportEvent sends a packet on the
 * session's socket.
 */
public abstract class LoggerSupport extends BaseLogger {

    public long getDuration() {
        return getCurrentId();
    }

    protected void reportEvent(SocketProtocol packet) {
        SessionBase.getInstance().sendMessage(packet);
    }
}
