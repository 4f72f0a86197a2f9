package client.messaging.util.common.net.reconnect;

/**
 * What a socket reconnect reports to the listeners.
 */
public class SocketConfig {
}
