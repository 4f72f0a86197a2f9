/*
 * Wraps one text string and returns it as stored.
 */
package app.model3;

public final class Label {

    private final String text;

    public Label(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

}
