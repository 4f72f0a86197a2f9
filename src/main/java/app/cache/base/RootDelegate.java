/*
 * Defines the shared cache operations for both chat sides and routes them through five abstract
 * accessors (queue, transport, meta, store and counter) that each subclass binds to its own
 * tables. Room start, end and screenshot events all go through recordEvent into the meta table.
 * Tag calls use the store, and cached-message deletes use a local store fetched from the registry.
 * Subclasses must also provide listEntries, listItems and reset.
 */
package app.cache.base;

import app.cache.dao.MessageCacheDao;
import app.cache.dao2.RoomCursorTable;
import app.cache.db.CompositeLongMapTable;
import app.cache.db.StringMapCache;
import app.cache.groupchat.TagStore;
import app.cache.model.message.event.RoomEvent;
import app.cache2.ConfigProviderBase;
import app.chat.type.ChatType;
import app.message.model.MessageContent;
import app.message.model.MessageEntry;
import chat.conversation.ConversationItemInfo;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class RootDelegate extends ConfigProviderBase {
  /**
   * Integer values of the IMAGE, VIDEO and GIF content types, gathered for subclasses.
   */
  protected static final ImmutableSet<Integer> MEDIA_TYPES = ImmutableSet.of(
      MessageContent.ContentType.IMAGE.getValue(), MessageContent.ContentType.VIDEO.getValue(), MessageContent.ContentType.GIF
          .getValue());
  /**
   * The RoomEvent is built with otherId and uuid, then given to the meta table's insertIfAbsent
   * for this chat.
   */
  private void recordEvent(long chatId, long otherId, long uuid, RoomEvent.EventType eventType) {
    final RoomEvent qTask = new RoomEvent(otherId, uuid, eventType);
    getMeta().insertIfAbsent(chatId, qTask);
  }

  /**
   * Registry cache used by retainTags and the deleteCached methods, apart from the subclass-bound
   * accessors.
   */
  private MessageCacheDao getLocalStore() {
    return getRegistryAccessor().getSchedule();
  }
  public final void recordStart(long chatId, long otherId, long uuid) {
    recordEvent(chatId, otherId, uuid, RoomEvent.EventType.START);
  }
  public final void recordEnd(long chatId, long otherId, long uuid) {
    recordEvent(chatId, otherId, uuid, RoomEvent.EventType.END);
  }
  public final void recordTiming(long chatId, long otherId, long uuid, long timestamp) {
    getMeta().updateCursor(chatId, otherId, uuid, timestamp);
  }
  /**
   * Deletes the pair's room entry from the meta table.
   */
  public final void setPending(long chatId, long otherId) {
    getMeta().deleteRoom(chatId, otherId);
  }
  public final void addTags(long chatId, long otherId, ImmutableSet<String> value) {
    getStore().setTags(chatId, otherId, value);
  }
  public final void removeTag(long chatId, long otherId) {
    getStore().removeTag(chatId, otherId);
  }
  /**
   * An empty set is skipped, so the DAO never gets an empty uuid list.
   */
  public final void retainTags(long accountId, Set<String> keysSet) {
    if (!keysSet.isEmpty()) {
      getLocalStore().deleteByUuids(accountId, keysSet);
    }
  }

  /**
   * Returns "" rather than null when the queue has no value for the pair.
   */
  public final String getStringValue(long chatId, long otherId) {
    return getQueue().getValue(chatId, otherId).or("");
  }
  public final ImmutableSet<String> getTags(long chatId, long startTime, long endTime) {
    return getStore().listTags(chatId, startTime, endTime);
  }
  public final Map<Long, String> getStringMap(long chatId, Set<Long> otherId) {
    return getTransport().getAll(chatId, otherId);
  }
  public final Optional<Long> findLong(long chatId, long other) {
    return getStore().findTagId(chatId, other);
  }
  public final Optional<Long> findOtherLong(long chatId, long otherId) {
    return getStore().findOwnerId(chatId, otherId);
  }
  public final Map<Long, Long> getLongMap(long chatId, long otherId) {
    return getCounter().getAllEntries(chatId, otherId);
  }
  public final void deleteKey(long chatId, long other) {
    getTransport().remove(chatId, other);
  }
  /**
   * Skips the store call when the set is empty.
   */
  public final void setLongSet(long chatId, long other, Set<Long> value) {
    if (!value.isEmpty()) {
      getStore().addTagIds(chatId, other, value);
    }
  }
  public final void setValue(long chatId, long otherId, String value) {
    getQueue().put(chatId, otherId, value);
  }
  public final void setOtherValue(long chatId, long otherId, String value) {
    getTransport().put(chatId, otherId, value);
  }
  /**
   * Deletes the cached messages of the room.
   */
  public final void deleteCachedRoom(long accountId, ChatType type, long roomId) {
    getLocalStore().deleteByRoom(accountId, type, roomId);
  }
  /**
   * Deletes the cached messages of the room up to and including cursor.
   */
  public final void deleteCachedUpTo(long accountId, ChatType type, long roomId, long cursor) {
    getLocalStore().deleteUpToCursor(accountId, type, roomId, cursor);
  }
  public final void recordScreenshot(long chatId, long other, long accountId) {
    recordEvent(chatId, other, accountId, RoomEvent.EventType.SCREENSHOT_TAKEN);
  }
  /**
   * Queue and transport are two separate string maps keyed by chat and other id; the
   * get/set/delete helpers above choose between them.
   */
  protected abstract StringMapCache getQueue();

  protected abstract StringMapCache getTransport();
  public abstract List<? extends ConversationItemInfo> listEntries(long accountId, long stateId, ImmutableSet senderId);
  protected abstract RoomCursorTable getMeta();
  protected abstract TagStore getStore();
  public abstract ImmutableList<MessageEntry> listItems(long accountId, long otherId);
  protected abstract CompositeLongMapTable getCounter();
  public abstract void reset(long accountId, long quotedCount);

}
