/*
 * Implements every SocketEventListener callback as an empty method, so subclasses override only
 * the events they handle.
 */
package app.event.listener;

/**
 * No-op socket event listener.
 */
public class NoopSocketListener implements SocketEventListener {

  /**
   * Protected, so outside this package only subclasses can create one.
   */
  protected NoopSocketListener() { }

  @Override
  public void onConnected() { }

  @Override
  public void onDisconnected() { }

  @Override
  public void onLogin() { }

  @Override
  public void onLogout() { }

  @Override
  public void onConnectError(String lastError, int state) { }

  @Override
  public void onReady() { }

  @Override
  public void onMessage(String payload) { }
}
