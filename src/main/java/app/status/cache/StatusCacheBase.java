/*
 * Saves, reads and clears media statuses per session in an id range store chosen by each subclass.
 * Each call uses the duration from getDuration and the session id as its key. Reads convert stored
 * entries to chat MediaMessage objects.
 */
package app.status.cache;

import app.cache.base2.LoggerSupport;
import app.cache.ids.IdRangeStore;
import app.chat.convert.ChatConverter;
import app.chat.message3.MediaMessage;

import com.google.common.collect.ImmutableList;

public abstract
class StatusCacheBase extends LoggerSupport {

  StatusCacheBase() {}

  abstract IdRangeStore getStore();

  public
  void deleteStatuses(long sessionId) {
    getStore().clearRange(getDuration(), sessionId);
  }

  public
  void saveStatuses(
      long sessionId,
      ImmutableList<app.model.message4.MediaMessage> statusList) {
    getStore().putIdList(getDuration(), sessionId, statusList);
  }

  public
  ImmutableList<MediaMessage> getStatuses(
      long sessionId,
      int kind) {
    // The kind argument goes to the store's getIds unchanged, and ChatConverter maps the results
    // to chat media messages.
    return ChatConverter.convertAll(
        getStore().getIds(getDuration(), sessionId, kind));
  }

}
