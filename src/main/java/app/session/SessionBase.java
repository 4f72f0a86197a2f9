package app.session;

import app.config2.Endpoint;
import app.config4.AppConfig;
import app.event.registry.RegistryProvider;
import app.net.codec.ChannelConfig;
import app.net.codec.CodecDispatcher;
import app.net.protocol.socket.SocketProtocol;

import com.google.common.collect.ImmutableCollection;

/**
 * The app's one socket session (SocketClient): it connects to the servers, sends messages through
 * the chain of observers to the connection, and takes the server's messages back through it. The
 * subclass reports the connection's events with the fire methods; they reach the session's
 * listener (the registry, ConnectionHandlerBase) as follows, which sets off the server connector:
 * <ul>
 * <li>fireOnDestroy, connecting: onDestroy</li>
 * <li>fireOnResume, connected: onPause, and the session signs in</li>
 * <li>fireOnPause, closed by the server: onStop, and it connects again</li>
 * <li>fireOnStart, no server reached: onStart, and it connects again</li>
 * <li>fireOnStop, the connection ended: onResume, the time of it is kept</li>
 * <li>fireOnEvent, one server not reached: onCount</li>
 * <li>fireOnError, a server sent what the app cannot take: onName, and that server is avoided</li>
 * </ul>
 */
public abstract class SessionBase {

    protected SessionTask handler;
    private volatile boolean active;
    private ObserverChain chain;

    public static SessionBase getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Connects to the first of the servers that answers.
     */
    public final void submit(ImmutableCollection<Endpoint> servers) {
        process(servers);
    }

    protected abstract void process(ImmutableCollection<Endpoint> servers);

    /**
     * Closes the connection.
     */
    public abstract void start();

    public final boolean isActive() {
        return active;
    }

    protected final void setActive(boolean active) {
        this.active = active;
    }

    /**
     * A SocketProtocol goes as the packet it builds; anything else as it is.
     */
    public final void sendMessage(Object message) {
        Object packet = message instanceof SocketProtocol ? ((SocketProtocol) message).buildPacket() : message;
        getChain().send(handler, packet);
    }

    protected final void fireOnMessage(String message) {
        getChain().receive(handler, message);
    }

    protected final void fireOnDestroy() {
        listener().onDestroy(handler);
    }

    protected final void fireOnResume() {
        listener().onPause(handler);
    }

    protected final void fireOnPause() {
        listener().onStop(handler);
    }

    protected final void fireOnStart() {
        listener().onStart(handler);
    }

    protected final void fireOnStop() {
        listener().onResume(handler);
    }

    protected final void fireOnEvent(String host, int port) {
        listener().onCount(handler, host, port);
    }

    protected final void fireOnError(String address) {
        listener().onName(handler, address);
    }

    private ChainListener listener() {
        return handler.getListener();
    }

    /**
     * Built on first use from the registry's channel config: the push, logout, sync, login and
     * heartbeat links, then the codec next to the connection.
     */
    private synchronized ObserverChain getChain() {
        if (chain == null) {
            ChannelConfig config = RegistryProvider.getInstance().getChannelConfig();
            ObserverChain built = AppConfig.getInstance().getServiceFactory().createObserverChain();
            built.add(config.getPushRequest());
            built.add(config.getLogoutRequest());
            built.add(config.getSyncRequest());
            built.add(config.getLoginRequest());
            built.add(config.getHeartbeatRequest());
            built.add(new CodecDispatcher(config.getCodecProvider()));
            chain = built;
        }
        return chain;
    }

    private static class Holder {
        static final SessionBase INSTANCE = AppConfig.getInstance().getServiceFactory().createConnection();
    }
}
