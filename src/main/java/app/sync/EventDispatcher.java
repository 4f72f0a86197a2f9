/*
 * Singleton whose sendEvent pushes a newly built Heartbeat message through the SessionBase session
 * each time it is called.
 */
package app.sync;

import app.cache.base2.LoggerSupport;
import app.im.message.Heartbeat;
import app.session.SessionBase;

public final class EventDispatcher extends LoggerSupport {

    public static EventDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final EventDispatcher instance = new EventDispatcher();
    }

    public void sendEvent() {
        SessionBase.getInstance().sendMessage(new Heartbeat());
    }

    private EventDispatcher() {
    }
}
