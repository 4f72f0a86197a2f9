package app.ticket.store;

/**
 * What an app asks to be authorised for: its client id, the scope and the state it gets back.
 */
public final class AckInfo {
    private final String clientId;
    private final String scope;
    private final String state;

    public AckInfo(String clientId, String scope, String state) {
        this.clientId = clientId;
        this.scope = scope;
        this.state = state;
    }

    public String getClientId() {
        return clientId;
    }

    public String getScope() {
        return scope;
    }

    public String getState() {
        return state;
    }
}
