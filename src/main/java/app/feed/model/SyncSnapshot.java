/*
 * Keeps a chat-type owner, a timestamp, a set of ids and a set of versioned items, each stored
 * exactly as passed to the constructor.
 */
package app.feed.model;

import app.chat.type.ChatType;
import app.sync3.VersionedItem;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class SyncSnapshot {
  private final ChatType owner;
  private final long timestamp;
  private final Set<Long> ids;
  private final Set<VersionedItem> items;

  public SyncSnapshot(ChatType owner, long timestamp, Set<Long> ids, Set<VersionedItem> items) {
    this.owner = owner;
    this.timestamp = timestamp;
    this.ids = ids;
    this.items = items;
  }

  // Smallest item in natural order, if any.
  public Optional<VersionedItem> getFirstItem() {
    // An empty set returns absent before any copy or sort is made.
    if (items.isEmpty()) {
      return Optional.<VersionedItem>absent();
    }
    // Copies the set into a list and sorts that copy, so the stored set is not reordered; each
    // call pays for a full sort, and VersionedItem must be Comparable.
    List<VersionedItem> sorted = new ArrayList<>(getItems());
    Collections.sort(sorted);
    return Optional.of(sorted.get(0));
  }

  public Set<Long> getIds() {
    return ids;
  }

  public Set<VersionedItem> getItems() {
    return items;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public ChatType getOwner() {
    return owner;
  }
}
