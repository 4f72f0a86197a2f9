/*
 * Static factories pairing a source with its updater: a ThreadMessage with DetailUpdater, a
 * SignedEntry with KeySyncChecker and a TypedRecord with StatusSyncChecker. Choose by argument
 * type, since newSignedUpdater and newTypedUpdater return checker classes.
 */
package app.adapter;

import app.chat.sync.check.KeySyncChecker;
import app.chat.sync.check.StatusSyncChecker;
import app.adapter.model.DetailUpdater;
import app.privacy.SignedEntry;
import app.event2.TypedRecord;
import app.model.listing.Thread.ThreadMessage;

public final class ListAdapters {

  public static DetailUpdater newThreadUpdater(ThreadMessage group) {
    return new DetailUpdater(group);
  }

  public static KeySyncChecker newSignedUpdater(SignedEntry urgency) {
    return new KeySyncChecker(urgency);
  }

  public static StatusSyncChecker newTypedUpdater(TypedRecord account) {
    return new StatusSyncChecker(account);
  }
}
