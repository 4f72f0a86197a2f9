/*
 * Gives subclasses the current user's id, read from the network config on every call.
 */
package chat.session;

import app.locator.NetworkConfigProvider;

public abstract class BaseHandler {

    protected final long getCurrentUserId() {
        return NetworkConfigProvider.getConfig().getCurrentId();
    }
}
