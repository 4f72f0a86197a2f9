package app.transfer.model;

/**
 * The body of an HTTP answer, as text.
 */
public final class Token {
    private final String value;

    public Token(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
