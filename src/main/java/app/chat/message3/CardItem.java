/*
 * Immutable holder for a single card label string.
 */
package app.chat.message3;

public final class CardItem {
    private final String label;

    public CardItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
