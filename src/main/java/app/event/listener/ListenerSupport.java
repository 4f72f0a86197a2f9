package app.event.listener;

import app.util.collect.ListenerRegistry;

/**
 * Gives subclasses empty socket callbacks inherited from NoopSocketListener, plus a listener
 * registry that addListener fills.
 */
public abstract class ListenerSupport extends NoopSocketListener implements ListenerBroadcaster {

  private final ListenerRegistry<SocketEventListener> listeners = new ListenerRegistry<>();

  @Override
  public final void addListener(SocketEventListener listener) {
    this.listeners.addListener(listener);
  }

  /**
   * Returns the field itself, so callers see and change the same registry.
   */
  public ListenerRegistry<SocketEventListener> getListeners() {
    return listeners;
  }
}
