package app.config2;

/**
 * A server's host and port, as the server lists them (e.g. its socket servers).
 */
public final class Endpoint {

    private final String host;
    private final int port;

    public Endpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
