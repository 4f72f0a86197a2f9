package app.state;

import java.util.List;

/**
 * The items of a chat list.
 */
public final class ItemSet<T> {

    private final List<T> items;

    public ItemSet(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }
}
