/*
 * Empty abstract base that passes ServerClockBase's getServerTime down to subclasses.
 */
package app.clock.base;

import app.clock.ServerClockBase;

public abstract class BaseClockHandler extends ServerClockBase {
}
