/*
 * Lets subclasses read the session store's current time via ServiceLocator.
 */
package app.clock;

import app.locator.ServiceLocator;

public abstract class ServerClockBase {
    protected final long getServerTime() {
        return ServiceLocator.getSessionStore().getCurrentTime();
    }
}
