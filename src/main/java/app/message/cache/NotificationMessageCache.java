/*
 * Singleton message cache that differs from the chat cache only in its store, SpanRangeStore, and
 * its fetch task, GroupChatSettingTask. It exposes the same save, read and delete paths through
 * MessageCacheBase, keyed by duration and session id.
 */
package app.message.cache;

import app.cache.ranges.RangeStore;
import app.cache.ranges.SpanRangeStore;
import app.chat.task.group.GroupChatSettingTask;
import app.model.message4.MessageDetails;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

import com.google.common.collect.ImmutableList;

public final
class NotificationMessageCache
    extends MessageCacheBase {

  public static
  NotificationMessageCache getInstance() {
    return SingletonHolder.instance;
  }

  private static
  class SingletonHolder {

    private static final
    NotificationMessageCache instance =
        new NotificationMessageCache();

  }

  @Override
  RangeStore getStore() {
    // Swapping this store is what separates notification messages from chat messages, since both
    // caches share the base class logic.
    return SpanRangeStore.getInstance();
  }

  @Override
  public
  Cancelable createTask(
      UploadCallback callback,
      TimeRange range) {
    // Builds the settings request for the given time range and returns it as the Cancelable, so
    // the caller can cancel it.
    return new GroupChatSettingTask(callback, range).buildRequest();
  }

  @Override
  public void saveMessages(
      long sessionId,
      ImmutableList<MessageDetails> list) {
    // Stores the list in the span store under the duration and session, where getMessages reads it
    // back.
    getStore().putRanges(getDuration(), sessionId, list);
  }

  private NotificationMessageCache() {}

}
