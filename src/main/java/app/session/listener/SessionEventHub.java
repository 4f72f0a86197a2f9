/*
 * Singleton long-value cache filled from socket connection events. The inner listener, created
 * once in the constructor and exposed through getSessionListener, writes each event's id and value
 * into the inherited DefaultLongCache.
 */
package app.session.listener;

import app.cache.longs.DefaultLongCache;
import app.callback.listener.ChatListenerAdapter;
import app.chat.core.listener.ChatEventListener;
import app.event.SessionEvent;

public final
class SessionEventHub extends DefaultLongCache {

  public static
  SessionEventHub getInstance() {
    return SingletonHolder.instance;
  }

  private static
  class SingletonHolder {

    private static final
    SessionEventHub instance =
        new SessionEventHub();

  }

  private final
  ChatEventListener sessionListener;

  public
  ChatEventListener getSessionListener() {
    return sessionListener;
  }

  private
  SessionEventHub() {
    // Because this is built in the constructor, the listener exists before getSessionListener can
    // be called.
    sessionListener = new SessionListener();
  }

  private final
  class SessionListener
      extends ChatListenerAdapter {

    @Override
    public
    void onSocketConnectionEvent(
        SessionEvent evt) {
      // Only putValue is called, so no second put follows as it does in ActionEventHub.
      putValue(evt.getId(), evt.getValue());
    }

  }

}
