/*
 * Public final SingleIdBase subclass whose constructor passes the id straight to the base.
 */
package app.model.payload.single;

public final class SecondSingleId extends SingleIdBase {
    public SecondSingleId(long id) {
        super(id);
    }
}
