/*
 * Handles pushes tagged US: the Config is parsed into an Option, then a private runnable hands it
 * to the shared PacketListenerHub as a heartbeat notification.
 */
package app.chat.sync2;

import chat.request.parse.UserParser;
import app.event.dispatch.PacketListenerHub;
import app.meta.Tag;
import app.model.attempt.Option;
import app.push.handler.PushHandler;
import app.settings3.Config;

@Tag("US")
public final class UsAction extends PushHandler {

    @Override
    protected void handle(Config config) {
        Option request = UserParser.parse(config);
        // run() is called directly, so the hub is notified on the calling thread before handle
        // returns.
        new UsRunnable(request).run();
    }

    private class UsRunnable implements Runnable {

        private final Option request;

        @Override
        public void run() {
            PacketListenerHub
               .getInstance()
               .notifyHeartbeat(
                    request
               );
        }

        private UsRunnable(Option request) {
            this.request = request;
        }
    }
}
