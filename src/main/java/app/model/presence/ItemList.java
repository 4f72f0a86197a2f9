/*
 * Wraps a list of Presence entries; getItems returns the same list reference it was given.
 */
package app.model.presence;

import java.util.List;

public class ItemList {
    private final List<Presence> items;

    public ItemList(List<Presence> items) {
        this.items = items;
    }

    public List<Presence> getItems() {
        return items;
    }
}
