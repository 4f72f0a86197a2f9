/*
 * Read-state updater for group chats: tags are looked up and updated in GroupChatManager, and the
 * MessageStore entry is deleted when anything changed. The logic itself lives in
 * ReadStateUpdaterBase.
 */
package app.readstate;

import app.cache.store.MessageStore;
import app.chat.group.ChatRoomSession;
import app.chat.group.GroupChatManager;
import app.conversation.cache.BaseMessageCache;

public final
class ChatReadStateUpdater
    extends ReadStateUpdaterBase {

  public static
  ChatReadStateUpdater getInstance() {
    return SingletonHolder.instance;
  }

  @Override
  protected
  ChatRoomSession getStore() {
    // Source of the tags that markReadIfAny checks and updates.
    return GroupChatManager.getInstance();
  }

  @Override
  protected
  BaseMessageCache getNotifier() {
    // Gets deleteEntry for the session only after tags were actually updated.
    return MessageStore.getInstance();
  }

  private
  ChatReadStateUpdater() {}

  private static
  class SingletonHolder {

    private static final
    ChatReadStateUpdater instance =
        new ChatReadStateUpdater();

  }

}
