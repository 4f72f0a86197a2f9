package app.chat.lib.common.net.event;

/**
 * A change of the network, as NetworkHelper hands it to its listeners.
 */
public class NetworkEvent {
}
