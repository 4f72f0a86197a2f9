/*
 * Singleton cache of long values fed by action events. A GroupListener adapter built in the
 * constructor forwards each action event to handleAction, which writes into the inherited
 * AltLongCache. Callers register the object from getListener so that events reach this cache.
 */
package app.session.listener;

import app.cache.longs.AltLongCache;
import app.callback.listener.ContactListenerAdapter;
import app.chat.core.listener.GroupListener;
import app.event.ActionEvent;

public final
class ActionEventHub
    extends AltLongCache {

  public static
  ActionEventHub getInstance() {
    return SingletonHolder.instance;
  }

  private static
  class SingletonHolder {

    private
    static final ActionEventHub instance =
        new ActionEventHub();

  }

  private final
  GroupListener listener;

  private
  void handleAction(ActionEvent evt) {
    // Stores the event's value under its id first, then sets the id's entry to 0 through put; both
    // methods are inherited from AltLongCache.
    putValue(evt.getId(), evt.getValue());
    put(evt.getId(), 0L);
  }

  public
  GroupListener getListener() {
    return listener;
  }

  private
  ActionEventHub() {
    // Created once per hub, so every getListener call returns the same listener instance.
    listener = new ActionListener();
  }

  private
  class ActionListener
      extends ContactListenerAdapter {

    @Override
    public
    void onActionEvent(
        ActionEvent evt) {
      handleAction(evt);
    }

  }

}
