/*
 * Base media callbacks shared by ChatEventListener and ClientEventListener: readiness and removal
 * arrive as events, processing and failure as items.
 */
package app.listener2;

import app.model.event.DeliveryEvent;
import app.model.event.LogoutEvent;
import app.model.item2.ExtendedItem;
import app.model.item2.PrioritizedItem;

public interface MediaEventListener {
    void onMediaReady(DeliveryEvent event);

    void onMediaRemoved(LogoutEvent event);

    void onMediaProcessed(PrioritizedItem item);

    void onMediaFailed(ExtendedItem item);
}
