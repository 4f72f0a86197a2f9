/*
 * Singleton record sync for private chats, backed by SpanStringRangeStore. saveRecords deletes
 * each user's message through PrivateChatManager and stores the usernames for the session.
 * saveItems appends converted cards. The read and delete paths come from RecordSyncBase.
 */
package app.record.sync;

import app.cache.strings.SpanStringRangeStore;
import app.chat.group.PrivateChatManager;
import app.chat.message3.CardMessage;
import app.chat.task.link.PrivateChatLinkListTask;
import app.media.json.ItemListJson;
import app.media.keys.MediaKeys;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final
class NotificationRecordSync
    extends RecordSyncBase {

  public static
  NotificationRecordSync getInstance() {
    return SingletonHolder.instance;
  }

  private static
  class SingletonHolder {

    private static final
    NotificationRecordSync instance =
        new NotificationRecordSync();

  }

  @Override
  SpanStringRangeStore getStore() {
    return SpanStringRangeStore.getInstance();
  }

  @Override
  public
  void saveRecords(
      long sessionId,
      Map<String, Long> map) {
    List<String> usernameList =
        new ArrayList<>();
    for (Map.Entry<String, Long> entry : map.entrySet()) {
      // The argument order here is username, value, session, which differs from the group
      // variant's session, username, value.
      PrivateChatManager.getInstance().deleteMessageOf(
          entry.getKey(), entry.getValue(), sessionId);
      usernameList.add(entry.getKey());
    }
    // Stores every processed username in one call under the current duration and session.
    getStore().putStrings(getDuration(), sessionId, usernameList);
  }

  @Override
  public
  void createTask(
      UploadCallback callback,
      TimeRange range) {
    // Starts the private link-list request without returning it.
    new PrivateChatLinkListTask(callback, range).buildRequest();
  }

  @Override
  public
  void saveItems(
      long sessionId,
      List<CardMessage> cardList) {
    List<MediaKeys> jsonList =
        ItemListJson.toItems(cardList);
    // Uses appendSpans, not appendStrings, so new card keys are added to the session's stored
    // spans.
    getStore().appendSpans(getDuration(), sessionId, jsonList);
  }

}
