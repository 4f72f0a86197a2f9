/*
 * DetailedRecord with one extra CountdownInfo field, which is exposed as an optional owner
 * reference.
 */
package app.event2;

import app.chat.model4.ScopedItem;
import app.geo.CountdownInfo;
import app.sync3.DetailedRecord;
import app.user.model.Credentials;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class ExtendedConversation extends DetailedRecord {
  private final CountdownInfo owner2;

  public ExtendedConversation(long timestamp, Integer sourcePlatform, String accountName,
      Boolean flagged, String author, String displayName, Credentials activeSession,
      Boolean inputLocked, String targetUid, Boolean delayedMessages, Credentials presence,
      CountdownInfo owner2, Long first, String summary, Boolean mentioned, Boolean active,
      Boolean unread, String imageUrl, Boolean unreadWithDeposits,
      ImmutableList<ScopedItem> messages, Integer dirtyState, Integer dirtyVersion,
      Integer accessLevel, String flag, String rawTag) {
    // Every argument except owner2 is forwarded in its original order. DetailedRecord then stores
    // several of them under different field names (for example, accountName becomes summary and
    // summary becomes owner), so check that constructor before relying on which getter returns
    // which argument.
    super(timestamp, sourcePlatform, accountName, flagged, author, displayName, activeSession,
        inputLocked, targetUid, delayedMessages, presence, first, summary, mentioned, active, unread,
        imageUrl, unreadWithDeposits, messages, dirtyState, dirtyVersion, accessLevel, flag, rawTag);
    this.owner2 = owner2;
  }

  /**
   * A null owner2 becomes absent. This value is separate from the owner string that
   * DetailedRecord.getOwner returns.
   */
  public Optional<CountdownInfo> getOwnerRef() {
    return Optional.fromNullable(owner2);
  }
}
