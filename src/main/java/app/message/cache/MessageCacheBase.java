/*
 * Shared read and delete logic for message caches whose subclasses choose the range store, the
 * fetch task and the save path. Every store call uses the value from getDuration as its first key
 * next to the session id, so saves, reads and deletes for one session meet in the same range.
 */
package app.message.cache;

import app.cache.base2.LoggerSupport;
import app.cache.ranges.RangeStore;
import app.chat.convert.MessageConverter;
import app.chat.message3.TextMessage;
import app.model.message4.MessageDetails;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

import com.google.common.collect.ImmutableList;

public abstract
class MessageCacheBase extends LoggerSupport {

  MessageCacheBase() {}

  abstract RangeStore getStore();

  public abstract Cancelable createTask(
      UploadCallback callback,
      TimeRange range);

  public
  void deleteMessages(long sessionId) {
    // Clears the range for this session under the same duration key used by saves and reads.
    getStore().clearRange(getDuration(), sessionId);
  }

  public abstract
  void saveMessages(
      long sessionId,
      ImmutableList<MessageDetails> list);

  public final
  ImmutableList<TextMessage> getMessages(
      long sessionId,
      int kind) {
    // The kind argument goes to the store unchanged, and the converter turns the stored
    // MessageDetails into TextMessage objects; this method is final, so subclasses change only the
    // store.
    return MessageConverter.convertAll(
        getStore().getRanges(getDuration(), sessionId, kind));
  }

}
