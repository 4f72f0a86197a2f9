package app.client.state;

/**
 * The state a client reports with a bot command or a session change (ChatEventDispatcher).
 */
public interface ClientState {
}
