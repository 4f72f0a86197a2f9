package app.session.sign;

/**
 * Whether the socket session has signed in: until the server accepts the AUTH message, nothing
 * else is sent.
 */
public final class NonceSigner {
    private volatile boolean authenticated;

    public static NonceSigner getInstance() {
        return Holder.INSTANCE;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }

    private static class Holder {
        static final NonceSigner INSTANCE = new NonceSigner();
    }
}
