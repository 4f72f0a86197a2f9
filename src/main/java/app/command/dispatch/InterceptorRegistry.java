package app.command.dispatch;

import app.config2.Endpoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The socket servers the server list answer named; the connection tries these.
 */
public final class InterceptorRegistry {
    private static volatile List<Endpoint> servers = new ArrayList<>();

    private InterceptorRegistry() {
    }

    public static List<Endpoint> getListeners() {
        return servers;
    }

    public static void setListeners(List<Endpoint> list) {
        servers = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }
}
