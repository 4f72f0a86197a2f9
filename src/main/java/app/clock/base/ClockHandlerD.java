/*
 * Empty abstract class with no declared supertype and no members.
 */
package app.clock.base;

public abstract class ClockHandlerD {
}
