/*
 * Immutable name and value pair shared by the labeled entry types; the package-private constructor
 * keeps subclasses inside this package.
 */
package app.model.labeled;

abstract class LabeledEntry {
    private final String name;
    private final String value;

    LabeledEntry(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
