/*
 * Receives group creation as a Presence and group removal as an IdRecord.
 */
package app.listener2;

import app.model.presence.IdRecord;
import app.model.presence.Presence;

public interface GroupEventListener {
    void onGroupCreated(Presence presence);

    void onGroupRemoved(IdRecord idRecord);
}
