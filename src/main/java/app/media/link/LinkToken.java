/*
 * Wraps a single token string, stored and returned unchanged.
 */
package app.media.link;

public final class LinkToken {

    private final String token;

    public LinkToken(final String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

}
