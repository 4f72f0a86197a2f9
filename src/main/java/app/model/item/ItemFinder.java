/*
 * ItemStore plus an optional RecallEvent lookup by number and string.
 */
package app.model.item;

import com.google.common.base.Optional;
import im.chat.event.RecallEvent;

public interface ItemFinder extends ItemStore {
    Optional<RecallEvent> findItem(long j, String str);
}
