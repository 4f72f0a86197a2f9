package app.event.listener;

import java.util.EventListener;

/**
 * Socket event listener.
 *
 * Registered listeners will be notified once socket events trigger.
 */
public interface SocketEventListener extends EventListener {

  /**
   * All callbacks return void. Implementers that need only some events can extend
   * NoopSocketListener.
   */
  void onConnected();

  void onDisconnected();

  void onLogin();

  void onLogout();

  /**
   * Notifies when triggers connection error.
   */
  void onConnectError(String lastError, int status);

  void onReady();

  void onMessage(String payload);
}
