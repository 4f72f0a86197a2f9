package app.cache.pair;

/**
 * A key and the id it is known by (the handshake's encoded key and signing key id).
 */
public final class TokenPair {
    private final String key;
    private final String value;

    public TokenPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
