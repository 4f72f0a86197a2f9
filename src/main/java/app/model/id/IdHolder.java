package app.model.id;

/** Holds a single long id. */
public class IdHolder {
    private final long id;

    /**
     * Stores the value unchanged, and getId returns exactly what was passed in.
     */
    public IdHolder(long value) {
        this.id = value;
    }

    public long getId() {
        return id;
    }
}
