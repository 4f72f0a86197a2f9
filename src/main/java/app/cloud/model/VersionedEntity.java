/*
 * Abstract named entity that also records an integer version, fixed at construction and exposed
 * through a final getter.
 */
package app.cloud.model;

public abstract class VersionedEntity extends AbstractNamedEntity {

    private final int version;

    protected VersionedEntity(String name, int version) {
        super(name);
        this.version = version;
    }

    public final int getVersion() {
        return version;
    }
}
