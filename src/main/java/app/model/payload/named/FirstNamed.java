/*
 * Concrete NamedBase that passes its id, flag and string straight to the base constructor.
 */
package app.model.payload.named;

public final class FirstNamed extends NamedBase {
    public FirstNamed(long id, long flag, String number) {
        super(id, flag, number);
    }
}
