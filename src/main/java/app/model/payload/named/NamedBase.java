/*
 * Abstract base with no fields; its package-private constructor means only classes in this package
 * can extend it.
 */
package app.model.payload.named;

public abstract class NamedBase {
    NamedBase(long id, long flag, String name) {

    }
}
