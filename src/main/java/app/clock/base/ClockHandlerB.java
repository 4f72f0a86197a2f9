/*
 * Empty abstract subclass of BaseClockHandler that only inherits getServerTime.
 */
package app.clock.base;

public abstract class ClockHandlerB extends BaseClockHandler {
}
