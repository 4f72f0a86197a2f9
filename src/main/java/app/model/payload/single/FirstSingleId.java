/*
 * Public final subclass of the package-private SingleIdBase that forwards its long id.
 */
package app.model.payload.single;

public final class FirstSingleId extends SingleIdBase {
    public FirstSingleId(long id) {
        super(id);
    }
}
