/*
 * Base for record syncs whose subclasses choose a string range store and how records and card
 * items are saved. Every store call uses the duration from getDuration and the session id, so
 * deleteRecords and getRecords see what the subclasses save for the same session.
 */
package app.record.sync;

import app.cache.base2.LoggerSupport;
import app.cache.strings.StringRangeStore;
import app.chat.message3.CardMessage;
import app.media.json.ItemListJson;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract
class RecordSyncBase extends LoggerSupport {

  abstract StringRangeStore getStore();

  public abstract void createTask(
      UploadCallback callback,
      TimeRange range);

  public abstract void saveRecords(
      long sessionId,
      Map<String, Long> map);

  public final
  void deleteRecords(long sessionId) {
    // Final, so every subclass clears records the same way, through its own store.
    getStore().clearRange(getDuration(), sessionId);
  }

  public abstract void saveItems(
      long sessionId,
      List<CardMessage> msgList);

  public final
  List<CardMessage> getRecords(long sessionId) {
    List<CardMessage> cardList = new ArrayList<>();
    // Each stored string is parsed on its own, and only its first card is kept; for example, one
    // string yielding two cards and another yielding none give a one-element list.
    for (String json : getStore().getStrings(
        getDuration(), sessionId)) {
      List<CardMessage> list =
          ItemListJson.parseItems(json);
      // Strings that parse to no cards are skipped instead of adding a null entry.
      if (!list.isEmpty()) {
        cardList.add(list.get(0));
      }
    }
    return cardList;
  }

}
