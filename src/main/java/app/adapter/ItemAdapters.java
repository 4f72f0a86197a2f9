/*
 * Two static factories. One wraps a ScopedItem in a ScopedItemApplier, returned as ScopeApplier.
 * The other wraps a Presence in a PresenceApplier. Each call returns a new object.
 */
package app.adapter;

import app.chat.sync.apply.PresenceApplier;
import app.change.state.ScopeApplier;
import app.change.state.ScopedItemApplier;
import app.chat.model4.ScopedItem;
import app.model.presence.Presence;

public final class ItemAdapters {

  public static ScopeApplier newAdapter(ScopedItem scope) {
    return new ScopedItemApplier(scope);
  }

  public static PresenceApplier newPresenceAdapter(Presence model) {
    return new PresenceApplier(model);
  }
}
