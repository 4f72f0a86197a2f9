/*
 * Abstract callback whose subclasses receive each update as an id plus an event string.
 */
package app.event;

import app.cache.base2.LoggerSupport;

public abstract class BaseCallback extends LoggerSupport {
    public abstract void onUpdate(long id, String event);
}
