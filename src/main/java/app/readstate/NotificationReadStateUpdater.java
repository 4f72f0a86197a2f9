/*
 * Read-state updater for private chats, using PrivateChatManager for tags and ChatStore as the
 * entry that is deleted after a change. It reuses the flow in ReadStateUpdaterBase.
 */
package app.readstate;

import app.cache.store.ChatStore;
import app.chat.group.ChatRoomSession;
import app.chat.group.PrivateChatManager;

public final
class NotificationReadStateUpdater
    extends ReadStateUpdaterBase {

  public static
  NotificationReadStateUpdater getInstance() {
    return SingletonHolder.instance;
  }

  @Override
  protected
  ChatRoomSession getStore() {
    return PrivateChatManager.getInstance();
  }

  @Override
  protected
  ChatStore getNotifier() {
    return ChatStore.getInstance();
  }

  private
  NotificationReadStateUpdater() {}

  private static
  class SingletonHolder {

    private
    static final NotificationReadStateUpdater instance =
        new NotificationReadStateUpdater();

  }

}
