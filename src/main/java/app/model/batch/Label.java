/*
 * Immutable holder of one text string, returned exactly as supplied to the constructor.
 */
package app.model.batch;

public final class Label {
    private final String text;

    public Label(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
