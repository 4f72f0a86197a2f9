package app.command.dispatch.filter;

import app.command.dispatch.HandlerRegistrar;
import app.command.dispatch.handler.CommandHandler;
import app.log.AsyncLog;
import app.session.ObserverAdapter;
import app.session.SessionTask;
import app.settings3.Config;
import app.settings3.Settings;

import java.util.Iterator;

/**
 * Hands each server message to the handler of its tag: a message is an object whose keys are tags
 * and whose values are the payloads. A message no handler takes goes on along the chain.
 */
public final class DispatchFilter extends ObserverAdapter {

    @Override
    public void onPayload(ObserverCallbacks callbacks, SessionTask task, Object packet) {
        if (!(packet instanceof Config)) {
            callbacks.onDecoded(task, packet);
            return;
        }
        Config message = (Config) packet;
        boolean handled = false;
        for (Iterator<String> tags = message.keys(); tags.hasNext(); ) {
            String tag = tags.next();
            CommandHandler handler = HandlerRegistrar.getHandler(tag);
            if (handler == null) {
                AsyncLog.warn("No handler for " + tag);
                continue;
            }
            handler.execute(Settings.getChildConfig(message, tag));
            handled = true;
        }
        if (!handled) {
            callbacks.onDecoded(task, packet);
        }
    }
}
