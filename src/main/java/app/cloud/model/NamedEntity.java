/*
 * Root entity type holding one name, fixed at construction.
 */
package app.cloud.model;

public abstract class NamedEntity {

    private final String name;

    protected NamedEntity(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
