/*
 * Immutable pair of a long id and a name string, stored as given, null included.
 */
package app.user.option;

public final class NamedEntry {
    private final long id;
    private final String name;

    public NamedEntry(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
