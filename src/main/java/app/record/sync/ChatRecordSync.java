/*
 * Singleton record sync for group chats, backed by DefaultStringRangeStore. saveRecords removes
 * each listed group member from GroupChatManager and stores the names under the session. saveItems
 * converts card messages to media keys and appends them. Reads and deletes come from
 * RecordSyncBase with the same duration and session key.
 */
package app.record.sync;

import app.cache.strings.DefaultStringRangeStore;
import app.chat.group.GroupChatManager;
import app.chat.message3.CardMessage;
import app.chat.task.link.GroupChatLinkListTask;
import app.media.json.ItemListJson;
import app.media.keys.MediaKeys;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final
class ChatRecordSync extends RecordSyncBase {

  public static
  ChatRecordSync getInstance() {
    return SingletonHolder.instance;
  }

  private static
  class SingletonHolder {

    private static final
    ChatRecordSync instance =
        new ChatRecordSync();

  }

  @Override
  DefaultStringRangeStore getStore() {
    return DefaultStringRangeStore.getInstance();
  }

  @Override
  public
  void saveRecords(
      long sessionId,
      Map<String, Long> map) {
    List<String> usernameList =
        new ArrayList<>();
    // Each map entry pairs a username with a long value, and both go to removeGroupMember along
    // with the session before the name is recorded.
    for (Map.Entry<String, Long> entry : map.entrySet()) {
      GroupChatManager.getInstance().removeGroupMember(
          sessionId, entry.getKey(), entry.getValue());
      usernameList.add(entry.getKey());
    }
    // All collected names are written in one putStrings call; an empty map still writes an empty
    // list.
    getStore().putStrings(getDuration(), sessionId, usernameList);
  }

  @Override
  public
  void createTask(
      UploadCallback callback,
      TimeRange range) {
    // The built request is not returned, so callers cannot cancel it through this method.
    new GroupChatLinkListTask(callback, range).buildRequest();
  }

  @Override
  public
  void saveItems(
      long sessionId,
      List<CardMessage> msgList) {
    // Converts the cards into MediaKeys before storing, and getRecords parses stored strings back
    // with ItemListJson.
    List<MediaKeys> cardList =
        ItemListJson.toItems(msgList);
    // appendStrings adds to the session's range instead of replacing it the way putStrings does.
    getStore().appendStrings(getDuration(), sessionId, cardList);
  }

}
