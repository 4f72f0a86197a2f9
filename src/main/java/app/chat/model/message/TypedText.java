/*
 * Immutable pair of a text and the GroupedItems value that classifies it, both returned exactly as
 * given.
 */
package app.chat.model.message;

import app.chat.model4.GroupedItems;

public final class TypedText {
    private final String text;
    private final GroupedItems type;

    public TypedText(String text, GroupedItems type) {
        this.text = text;
        this.type = type;
    }

    public GroupedItems getType() {
        return this.type;
    }

    public String getText() {
        return this.text;
    }
}
