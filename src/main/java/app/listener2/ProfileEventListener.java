/*
 * Receives a loaded profile as an IdHolder and profile updates as a ProfileUpdatedEvent.
 */
package app.listener2;

import app.model.event.chat.ProfileUpdatedEvent;
import app.model.id.IdHolder;

public interface ProfileEventListener {
    void onProfileLoaded(IdHolder idHolder);

    void onProfileUpdated(ProfileUpdatedEvent profileUpdatedEvent);
}
