/*
 * Concrete NamedBase that passes its id, flag and name unchanged to the base constructor.
 */
package app.model.payload.named;

public final class SecondNamed extends NamedBase {
    public SecondNamed(long id, long flag, String name) {
        super(id, flag, name);
    }
}
