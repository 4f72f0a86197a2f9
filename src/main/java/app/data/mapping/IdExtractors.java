package app.data.mapping;

import app.privacy.SignedEntry;
import app.ticket.model.TicketList;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads ids out of optional entries.
 */
public final class IdExtractors {

    /**
     * The entry's id (its getEntityId()), absent when the entry is absent.
     */
    public static Optional<Long> toLongIds(Optional<SignedEntry> entry) {
        return entry.isPresent() ? Optional.of(entry.get().getEntityId()) : Optional.<Long>absent();
    }

    /**
     * The ids of the list's items (their getEntityId()), in the list's order.
     */
    public static List<Long> listIds(TicketList list) {
        List<Long> ids = new ArrayList<>();
        for (TicketList.TicketItem item : list.getItems()) {
            ids.add(item.getEntityId());
        }
        return ids;
    }
}
