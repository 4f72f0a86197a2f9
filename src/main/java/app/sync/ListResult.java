package app.sync;

import app.config2.Endpoint;

import com.google.common.collect.ImmutableList;

/**
 * The socket servers of a server-list answer ("skt"), which the session connects to.
 */
public class ListResult {
    private final ImmutableList<Endpoint> listeners;

    public ListResult(ImmutableList<Endpoint> listeners) {
        this.listeners = listeners;
    }

    public ImmutableList<Endpoint> getListeners() {
        return listeners;
    }

    public ImmutableList<Endpoint> getSkt() {
        return listeners;
    }
}
