/*
 * Handles pushes tagged USL by parsing the Config into Options with UserSubListParser and passing
 * them to the PacketListenerHub singleton as a group action.
 */
package app.chat.sync2;

import chat.request.parse.UserSubListParser;
import app.event.dispatch.PacketListenerHub;
import app.meta.Tag;
import app.model.attempt.Options;
import app.push.handler.PushHandler;
import app.settings3.Config;

@Tag("USL")
public final class UslAction extends PushHandler {

    @Override
    protected void handle(Config config) {
        Options request = UserSubListParser.parse(config);
        // It is invoked with run() rather than on a thread, so the notification completes inside
        // handle.
        new UslRunnable(request).run();
    }

    private class UslRunnable implements Runnable {

        private final Options request;

        @Override
        public void run() {
            PacketListenerHub.getInstance().notifyGroupAction(request);
        }

        private UslRunnable(Options request) {
            this.request = request;
        }
    }
}
