package app.data.ids;

import app.user.model.TimestampValue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The ids (getEntityId) of a list of records as a set, so a repeated id counts once.
 */
public final class IdSets {

    public static Set<Long> idsOf(List<? extends TimestampValue> items) {
        Set<Long> ids = new HashSet<>();
        for (TimestampValue item : items) {
            ids.add(item.getEntityId());
        }
        return ids;
    }
}
