package app.adapter;

import app.adapter.model.DetailUpdater;
import app.change.item.SignedEntryApplier;
import app.change.item.TypedRecordApplier;
import app.privacy.SignedEntry;
import app.event2.TypedRecord;
import app.model.listing.Thread.ThreadMessage;

/**
 * Static factories for list-related updaters. Each call wraps its argument in a new instance.
 */
public final class ListAdapters {

  /**
   * DetailUpdater copies onto a ProfileInfo through applyChanges. It is not a ChangeApplier.
   */
  public static DetailUpdater newThreadUpdater(ThreadMessage group) {
    return new DetailUpdater(group);
  }

  public static SignedEntryApplier newSignedUpdater(SignedEntry urgency) {
    return new SignedEntryApplier(urgency);
  }

  public static TypedRecordApplier newTypedUpdater(TypedRecord account) {
    return new TypedRecordApplier(account);
  }
}
