package app.model.kind;

/**
 * What a caller app asks this app for (TicketRecord's "tp"): signing in with the account, or
 * sharing to it. The value is the caller's result code that picks it.
 */
public enum ShareType {
    LOGIN(0),
    SHARING(1);

    private final int value;

    ShareType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
