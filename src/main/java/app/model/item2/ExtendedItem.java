package app.model.item2;

/** Another {@link NamedItem} variant with the same constructor as {@link BasicItem}. */
public final class ExtendedItem extends NamedItem {
    /**
     * As in BasicItem, itemId and version are passed on but never kept.
     */
    public ExtendedItem(long itemId, String label, long version) {
        super(itemId, label, version);
    }
}
