/*
 * Final concrete NamedEntity with no state beyond the inherited name.
 */
package app.cloud.model;

public final class SimpleEntity extends NamedEntity {

    public SimpleEntity(int size, String name) {
        super(name);
    }
}
