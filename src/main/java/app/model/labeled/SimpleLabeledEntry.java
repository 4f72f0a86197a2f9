/*
 * Publicly constructible LabeledEntry that adds nothing to the inherited name and value.
 */
package app.model.labeled;

public final class SimpleLabeledEntry extends LabeledEntry {
    public SimpleLabeledEntry(final String name, final String value) {
        super(name, value);
    }
}
