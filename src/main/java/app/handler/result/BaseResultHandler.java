/*
 * Command handler base that gives result handlers the session's notification hub as their
 * DeviceEventDispatcher.
 */
package app.handler.result;

import app.command.dispatch.handler.CommandHandler;
import app.config3.SessionHolder;
import app.dispatch.DeviceEventDispatcher;

public abstract class BaseResultHandler extends CommandHandler {
    protected DeviceEventDispatcher getDispatcher() {
        return SessionHolder.getInstance().getSession().getNotificationHub();
    }
}
