/*
 * A tag with a fixed id and a label that can be given at construction or set later.
 */
package app.im.tagging;

public class Tag {
    private String label;
    private final String id;

    /**
     * The label stays null until setLabel is called.
     */
    public Tag(final String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public String getId() {
        return id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Tag(final String id, final String label) {
        this.id = id;
        this.label = label;
    }
}
