/*
 * Chooses servers and drives socket connects for the ConnectionManager. It keeps the server list
 * and a blacklist of reported addresses with their times, both synchronized. connect filters the
 * list through the blacklist and hands a snapshot to the current SessionBase. Two listeners added
 * in the constructor turn registry and socket events into further connects. The connecting flag
 * and lastDisconnectTime coordinate those with delayed retries, and every connect needs an
 * available network, a session token and a non-empty server list.
 */
package app.connection;

import app.callback.listener.ServerListenerAdapter;
import app.chat.type.ResultCode;
import app.config2.Endpoint;
import app.config4.AppConfig;
import app.event.dispatch.SocketEventDispatcher;
import app.event.listener.NoopSocketListener;
import app.event.registry.RegistryProvider;
import app.listener4.SessionListener;
import app.media.link.SourcedLink;
import app.media.source.MediaSource;
import app.net.protocol.socket.SocketProtocol;
import app.log.AsyncLog;
import app.session.NetworkMonitor;
import app.session.SessionBase;
import app.state.SessionState;
import app.task.executor.ExecutorHolder;
import app.util.collect.StringUtils;
import app.util2.CollectionUtils;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServerConnector {
    /**
     * Holds the order that setServers' HashSet produced, not the order of the list it was given.
     */
    private final Collection<Endpoint> servers = Collections.synchronizedCollection(new ArrayList<>());
    /**
     * Maps each address passed to onMessage to the time, in milliseconds, when it was recorded.
     */
    private final Map<String, Long> blacklist = Collections.synchronizedMap(new HashMap<>());
    /**
     * Set by connect and disconnectAndCancel, and cleared when a delayed connect is scheduled. The
     * delayed task connects only if it is still false. It is volatile because that task runs on
     * the executor's thread.
     */
    private volatile boolean connecting = false;
    /**
     * Set on onReady and read by maybeDelayConnect. It starts at zero, so the first check always
     * passes the two-second test.
     */
    private long lastDisconnectTime = 0;

    public ServerConnector() {
        // Each instance adds two listeners; ConnectionManager creates exactly one instance.
        RegistryProvider.getInstance().addListener(new ConnectionListener());
        SocketEventDispatcher.getInstance().addListener(new SocketEventListener());
    }

    private void notifyConnectError(String host, int port) {
        SocketEventDispatcher.getInstance().dispatch(listener -> listener.onConnectError(host, port));
    }

    private void notifyConnectFailed() {
        SocketEventDispatcher.getInstance().dispatch(SessionListener::onConnectedFailure);
    }

    private void notifyDoConnect() {
        SocketEventDispatcher.getInstance().dispatch(SessionListener::onDoConnect);
    }

    // Skips servers that failed within the last five minutes; falls back to all servers if none remain.
    private Collection<Endpoint> selectServers() {
        Collection<Endpoint> collection = new ArrayList<>();
        // Locks are taken in a fixed order: servers, then blacklist inside it.
        synchronized (servers) {
            for (Endpoint server : servers) {
                boolean add = true;
                long current = System.currentTimeMillis();
                synchronized (blacklist) {
                    Iterator<Map.Entry<String, Long>> iterator = blacklist.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Long> entry = iterator.next();
                        // Expired entries are removed during the scan. For example, an entry
                        // stored at 1000 ms goes once the current time passes 301000 ms.
                        if (entry.getValue() + 300000 < current) {
                            iterator.remove();
                        } else if (entry.getKey().contains(server.getHost())) {
                            // The match is by substring, so a key containing the host anywhere,
                            // such as the host followed by a port, excludes that server.
                            add = false;
                        }
                    }
                }
                if (add) {
                    // Fresh Endpoint objects go into the result, so it shares no objects with
                    // servers.
                    collection.add(new Endpoint(server.getHost(), server.getPort()));
                }
            }
            if (collection.isEmpty()) {
                for (Endpoint server : servers) {
                    collection.add(new Endpoint(server.getHost(), server.getPort()));
                }
            }
        }
        return collection;
    }

    private class ConnectionListener extends NoopSocketListener {
        @Override
        public void onConnected() {
            notifyConnectFailed();
        }

        @Override
        public void onDisconnected() {
            // On disconnect the service factory builds a socket protocol message, which is sent
            // through the current session.
            SocketProtocol protocol = AppConfig.getInstance().getServiceFactory().createSocketProtocol();
            SessionBase.getInstance().sendMessage(protocol);
        }

        @Override
        public void onLogin() {
            maybeDelayConnect();
        }

        @Override
        public void onLogout() {
            maybeDelayConnect();
        }

        @Override
        public void onConnectError(String host, int port) {
            notifyConnectError(host, port);
        }

        @Override
        public void onReady() {
            // Records the time from which maybeDelayConnect measures its two-second gap.
            lastDisconnectTime = System.currentTimeMillis();
        }

        @Override
        public void onMessage(String address) {
            // Reporting an address again moves its start time to now, which restarts its five
            // minutes.
            blacklist.put(address, System.currentTimeMillis());
        }
    }

    private class SocketEventListener extends ServerListenerAdapter {

        @Override
        public void onServerSocketClosed(SourcedLink sourcedLink) {
            // A repeat-login close empties the list, so later connects stop at the empty-servers
            // check. This lasts until setServers runs again, which every ConnectionManager connect
            // call does.
            if (sourcedLink.getSource() == MediaSource.REPEAT_LOGIN) {
                AsyncLog.info("Duplicate login, clearing servers, will not reconnect");
                servers.clear();
            }
        }

        @Override
        public void onSocketAuthError(ResultCode resultCode) {
            // Only SERVER_EXCEPTION leads to a retry; other result codes start no connect.
            if (resultCode == ResultCode.SERVER_EXCEPTION) {
                maybeDelayConnect();
            }
        }
    }

    // Connects right away unless the last ready event was less than two seconds ago.
    private void maybeDelayConnect() {
        AsyncLog.debug("maybePerformDelayConnection");
        if (NetworkMonitor.getInstance().isNetworkUnavailable()) {
            return;
        }
        // Example: ready at 10000 ms and login at 11500 ms gives 1500, which is under 2000, so the
        // connect is scheduled two seconds later. At 12000 ms or later it connects at once.
        if (System.currentTimeMillis() - lastDisconnectTime >= 2000) {
            connect();
        } else {
            scheduleDelayedConnect(2000L);
        }
    }

    private void scheduleDelayedConnect(long delayMillis) {
        AsyncLog.debug("performDelayConnection");
        // Clearing the flag first means a connect or disconnectAndCancel before the timer fires
        // sets it again and cancels this task. Several pending tasks all read the same flag.
        connecting = false;
        ExecutorHolder.postDelayed(new Runnable() {
            @Override
            public void run() {
                AsyncLog.debug("delayed connection started");
                if (connecting) {
                    AsyncLog.debug("Delayed connection cancelled");
                } else {
                    connect();
                }
            }
        }, delayMillis);
    }

    public void closeSocket() {
        // Calls start() on the session, which for a SocketClient closes the transport.
        SessionBase.getInstance().start();
    }

    public void connect() {
        if (NetworkMonitor.getInstance().isNetworkUnavailable()) {
            AsyncLog.warn("Network is not available");
            return;
        }
        if (StringUtils.isEmpty(SessionState.getInstance().getToken())) {
            AsyncLog.info("No token available, aborting connection");
            return;
        }
        if (servers.isEmpty()) {
            AsyncLog.info("No server available!");
            return;
        }
        // Set only after all three checks pass, so a connect that gives up early does not cancel a
        // pending delayed connect.
        connecting = true;
        Collection<Endpoint> collection = selectServers();
        // An immutable copy is passed, so later changes here do not reach the session's list.
        SessionBase.getInstance().submit(ImmutableList.copyOf(collection));
        // Fires onDoConnect straight after submitting, before the outcome is known.
        notifyDoConnect();
    }

    public void resetAndReconnect() {
        blacklist.clear();
        reconnectSocket();
    }

    public void disconnectAndCancel() {
        // Set before closing, so a pending delayed connect sees it and does not reopen the socket.
        connecting = true;
        closeSocket();
    }

    public void reconnectSocket() {
        if (NetworkMonitor.getInstance().isNetworkUnavailable()) {
            AsyncLog.warn("Network is not available");
            return;
        }
        AsyncLog.debug("Close current socket for reconnection");
        closeSocket();
        // Close, then connect. If connect's checks fail, the socket stays closed.
        connect();
    }

    public void setServers(List<Endpoint> servers) {
        if (CollectionUtils.isEmptyCollection(servers)) {
            AsyncLog.warn("Setting the servers to null or empty list");
            return;
        }
        this.servers.clear();
        // Duplicates collapse as Endpoint's equals and hashCode decide. A null or empty list is
        // refused above, which keeps the previous servers.
        this.servers.addAll(new HashSet<>(servers));
    }

    /**
     * Same steps as resetAndReconnect: it empties the blacklist, then closes and reconnects.
     */
    public void resetAndReconnectOnError() {
        blacklist.clear();
        reconnectSocket();
    }
}
