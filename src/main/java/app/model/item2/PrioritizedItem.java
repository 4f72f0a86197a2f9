/*
 * Of its six constructor arguments it exposes only the name, through NamedItem, and the integer
 * position.
 */
package app.model.item2;

/** Item variant that also carries a position. */
public final class PrioritizedItem extends NamedItem {
    private final int position;

    public PrioritizedItem(
            String name, long count, long otherValue, String otherText, long updatedAt, int position) {
        super(updatedAt, name, count);
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
