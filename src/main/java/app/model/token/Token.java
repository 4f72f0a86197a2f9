/*
 * Immutable pairing of a string value with a long expiry; nothing here compares the expiry with a
 * clock.
 */
package app.model.token;

public final class Token {
    private final long expiry;
    private final String value;

    public Token(long expiry, String value) {
        this.expiry = expiry;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public long getExpiry() {
        return expiry;
    }
}
