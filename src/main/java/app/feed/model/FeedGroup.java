/*
 * Holds a list of feed entries together with the conversation scope they came from, and answers
 * membership questions by scanning the entries in list order.
 */
package app.feed.model;

import app.file.order.SortOrder;
import app.im.code.ConversationScope;

import java.util.List;

public final class FeedGroup<T extends FeedEntry> {
  private final ConversationScope source;
  private final List<T> entries;

  public FeedGroup(ConversationScope source, List<T> entries) {
    this.source = source;
    this.entries = entries;
  }

  public List<T> getEntries() {
    return entries;
  }

  public ConversationScope getSource() {
    return source;
  }

  /**
   * Matches on getPosition(), not on a separate id field, with a linear scan that stops at the
   * first match; an empty list gives false.
   */
  public boolean containsId(long id) {
    for (T entry : getEntries()) {
      if (entry.getPosition() == id) {
        return true;
      }
    }
    return false;
  }

  /**
   * Same match as containsId, except that an entry whose item list is empty does not count.
   */
  public boolean containsIdWithContent(long id) {
    for (T entry : getEntries()) {
      if (entry.getPosition() == id && !entry.getItems().isEmpty()) {
        return true;
      }
    }
    return false;
  }

  /**
   * True as soon as one entry is not looping and has media type OLD_2_NEW; an empty list gives
   * false.
   */
  public boolean hasUnseenOld() {
    for (T entry : getEntries()) {
      if (!entry.isLooping() && SortOrder.OLD_2_NEW == entry.getMediaType()) {
        return true;
      }
    }
    return false;
  }
}
