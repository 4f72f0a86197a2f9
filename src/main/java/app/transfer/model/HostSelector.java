package app.transfer.model;

/**
 * Base of the components that choose a server host; each subclass names its path.
 */
public abstract class HostSelector {

    protected abstract String getPath();
}
