/*
 * Abstract base with no state or behaviour beyond a public no-argument constructor.
 */
package app.dispatch2;

public abstract class EventDispatcherBase {

    public EventDispatcherBase() {

    }
}
