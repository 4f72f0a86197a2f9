/*
 * Lets subclasses read the session store's current time through ServiceLocator.
 */
package app.clock;

import app.locator.ServiceLocator;

public abstract class ServerClockHolder {
    protected final long getServerTime() {
        return ServiceLocator.getSessionStore().getCurrentTime();
    }
}
