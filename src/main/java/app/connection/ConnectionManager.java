/*
 * Singleton front for one ServerConnector. Each call that connects first copies the server list
 * from InterceptorRegistry into the connector, and gives up with a warning if that list is null or
 * empty. disconnect and stop skip that check.
 */
package app.connection;

import app.command.dispatch.InterceptorRegistry;
import app.config2.Endpoint;
import app.log.AsyncLog;

import java.util.List;

public class ConnectionManager {
    private final ServerConnector serverConnector = new ServerConnector();

    /**
     * Returns true when there is nothing to connect to, and callers then return early. Otherwise
     * it replaces the connector's server list on every call.
     */
    private boolean ensureServersLoaded() {
        List<Endpoint> servers = InterceptorRegistry.getListeners();
        if (servers == null || servers.isEmpty()) {
            AsyncLog.warn("No server info!");
            return true;
        }
        serverConnector.setServers(servers);
        return false;
    }

    public void disconnect() {
        serverConnector.closeSocket();
    }

    public void connect() {
        if (ensureServersLoaded()) {
            return;
        }
        serverConnector.connect();
    }

    public void reconnect() {
        if (ensureServersLoaded()) {
            return;
        }
        serverConnector.resetAndReconnect();
    }

    /**
     * Unlike disconnect, this also sets the connector's connecting flag, which cancels any pending
     * delayed connect.
     */
    public void stop() {
        serverConnector.disconnectAndCancel();
    }

    public static ConnectionManager getInstance() {
        return ConnectionManagerHolder.instance;
    }

    public void reconnectSocket() {
        if (ensureServersLoaded()) {
            return;
        }
        serverConnector.reconnectSocket();
    }

    public void resetAndReconnectOnError() {
        if (ensureServersLoaded()) {
            return;
        }
        serverConnector.resetAndReconnectOnError();
    }

    private ConnectionManager() {
    }

    private static class ConnectionManagerHolder {
        public static final ConnectionManager instance = new ConnectionManager();
    }
}
