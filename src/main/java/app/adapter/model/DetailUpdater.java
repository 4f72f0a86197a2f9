/*
 * Copies a ThreadMessage's body and caption onto a ProfileInfo. Only fields that differ are
 * written, and the method reports whether any were.
 */
package app.adapter.model;

import app.model.listing.Thread.ThreadMessage;
import app.privacy.ProfileInfo;

import java.util.Objects;

public final class DetailUpdater {

  private final ThreadMessage source;

  public DetailUpdater(ThreadMessage source) {
    this.source = source;
  }

  public boolean applyChanges(ProfileInfo profile) {
    boolean changed = false;
    if (!Objects.equals(source.getBody(), profile.getText())) {
      profile.setText(source.getBody());
      changed = true;
    }
    // An absent caption is compared and stored as "". A profile whose description is already ""
    // therefore counts as unchanged.
    if (!Objects.equals(source.getCaption().or(""), profile.getDescription())) {
      profile.setDescription(source.getCaption().or(""));
      changed = true;
    }
    return changed;
  }
}
