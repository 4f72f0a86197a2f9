/*
 * Immutable wrapper around a single token string.
 */
package app.net.dto;

public final class TokenHolder {

    private final String token;

    public TokenHolder(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
