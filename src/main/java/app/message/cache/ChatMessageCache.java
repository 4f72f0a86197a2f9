/*
 * Singleton message cache that keeps chat messages in the range store from DefaultRangeStore and
 * fetches more through a GroupChatInfoTask request. Callers use getInstance, then the read, delete
 * and save methods from MessageCacheBase, which reach the store through getStore.
 */
package app.message.cache;

import app.cache.ranges.DefaultRangeStore;
import app.cache.ranges.RangeStore;
import app.chat.task.group.GroupChatInfoTask;
import app.model.message4.MessageDetails;
import app.ticket.link.TimeRange;
import app.upload2.UploadCallback;
import app.util.collect.Cancelable;

import com.google.common.collect.ImmutableList;

public final
class ChatMessageCache extends MessageCacheBase {

  /**
   * The holder class is loaded only when this method first runs, so the instance is built on first
   * use, and class initialization runs exactly once.
   */
  public static
  ChatMessageCache getInstance() {
    return SingletonHolder.instance;
  }

  private static
  class SingletonHolder {

    private static final
    ChatMessageCache instance =
        new ChatMessageCache();

  }

  @Override
  RangeStore getStore() {
    return DefaultRangeStore.getInstance();
  }

  @Override
  public
  Cancelable createTask(
      UploadCallback callback,
      TimeRange range) {
    return new GroupChatInfoTask(callback, range).buildRequest();
  }

  @Override
  public
  void saveMessages(
      long sessionId,
      ImmutableList<MessageDetails> msgList) {
    // Writes the whole list under the duration from getDuration and the session id, into the same
    // store that getMessages and deleteMessages read.
    getStore().putRanges(getDuration(), sessionId, msgList);
  }

  private
  ChatMessageCache() {}

}
