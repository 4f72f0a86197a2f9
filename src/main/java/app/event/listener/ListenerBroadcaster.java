/*
 * A socket event listener that can also register further socket event listeners through
 * addListener.
 */
package app.event.listener;

public interface ListenerBroadcaster extends SocketEventListener {

  void addListener(SocketEventListener listener);
}
