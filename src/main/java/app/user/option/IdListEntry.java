/*
 * Pairs a long id with a list of Long ids; the list is kept and returned as the same reference
 * that was passed in.
 */
package app.user.option;

import java.util.List;

public final class IdListEntry {
    private final long id;
    private final List<Long> ids;

    public IdListEntry(long id, List<Long> ids) {
        this.id = id;
        this.ids = ids;
    }

    public long getId() {
        return id;
    }

    public List<Long> getIds() {
        return ids;
    }
}
