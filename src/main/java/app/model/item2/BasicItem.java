/*
 * Concrete NamedItem whose base constructor keeps only the label.
 */
package app.model.item2;

public final class BasicItem extends NamedItem {
    public BasicItem(long itemId, String label, long version) {
        super(itemId, label, version);
    }
}
