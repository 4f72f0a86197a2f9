/*
 * Marks a session read by asking the store for the tags up to a message, writing them back, and
 * then deleting the notifier's entry for that session. The notifier is called only when the tag
 * set was not empty, so a call that changes nothing leaves the cached entry in place.
 */
package app.readstate;

import app.cache.base2.LoggerSupport;
import app.chat.group.ChatRoomSession;
import app.conversation.cache.BaseMessageCache;

import com.google.common.collect.ImmutableSet;

abstract
public class ReadStateUpdaterBase
    extends LoggerSupport {


  public final
  void markRead(long sessionId) {
    // Passes -1 as the message id to markReadUntil; how the store reads that value is up to
    // getTagsFor.
    markReadUntil(sessionId, -1);
  }

  public final
  void markReadUntil(
      long sessionId,
      long msgId) {
    // The notifier entry is deleted only after updateTags has run, so a later read rebuilds it
    // from the updated tags.
    if (markReadIfAny(sessionId, msgId)) {
      getNotifier().deleteEntry(sessionId);
    }
  }

  private
  boolean markReadIfAny(
      long sessionId,
      long msgId) {
    ChatRoomSession manager =
        getStore();
    ImmutableSet<String> tagSet =
        manager.getTagsFor(sessionId, msgId);
    // An empty tag set means there is nothing to update, so both updateTags and the notifier are
    // skipped.
    boolean flag = !tagSet.isEmpty();
    if (flag) {
      manager.updateTags(sessionId, tagSet);
    }
    return flag;
  }

  abstract
  protected ChatRoomSession getStore();

  abstract
  protected BaseMessageCache getNotifier();

}
