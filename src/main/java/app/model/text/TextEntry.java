package app.model.text;

/**
 * A named entry with its description, such as a bot command ("cn" and "ch").
 */
public class TextEntry {
    private final String name;
    private final String description;

    public TextEntry(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }
}
