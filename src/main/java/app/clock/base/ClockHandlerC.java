/*
 * Empty abstract subclass of BaseClockHandler that only inherits getServerTime.
 */
package app.clock.base;

public abstract class ClockHandlerC extends BaseClockHandler {
}
