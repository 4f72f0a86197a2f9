package app.command.dispatch.handler;

import app.settings3.Config;

/**
 * Takes one kind of server message: the one its {@link app.meta.Tag} names. HandlerRegistrar makes
 * one of each; handle gets the message's payload, the object under the tag.
 */
public abstract class CommandHandler {

    protected abstract void handle(Config data);

    /**
     * Runs handle; a handler that throws is logged and the session goes on.
     */
    public final void execute(Config data) {
        try {
            handle(data);
        } catch (Exception e) {
            app.log.AsyncLog.exception(e);
        }
    }
}
