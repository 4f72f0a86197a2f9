/*
 * Final concrete entity that adds nothing beyond the name held by AbstractNamedEntity.
 */
package app.cloud.model;

public final class TextEntity extends AbstractNamedEntity {

    public TextEntity(String name) {
        super(name);
    }
}
