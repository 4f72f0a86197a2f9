/*
 * Abstract layer over NamedEntity whose constructor only forwards the name upward.
 */
package app.cloud.model;

public abstract class AbstractNamedEntity extends NamedEntity {

    protected AbstractNamedEntity(String name) {
        super(name);
    }
}
