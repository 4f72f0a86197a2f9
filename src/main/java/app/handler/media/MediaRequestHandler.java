/*
 * Reacts to a VIBREQ push by parsing the payload into a ResultEnvelope with
 * MessageParser.parseMessage and passing it to the shared SocketEventDispatcher as a vibrate
 * event.
 */
package app.handler.media;

import app.chat.parse2.MessageParser;
import app.event.dispatch.SocketEventDispatcher;
import app.meta.Tag;
import app.model.response.ResultEnvelope;
import app.push.handler.PushHandler;
import app.settings3.Config;

/**
 * Handles VIBREQ notifications.
 *
 * <p>Parses VIBREQ using RequestParser (ResultEnvelope) and dispatches a vibrate event.
 */
@Tag("VIBREQ")
public final class MediaRequestHandler extends PushHandler {
    @Override
    protected void handle(Config data) {
        ResultEnvelope msgbase = MessageParser.parseMessage(data);
        MediaRequestTask task = new MediaRequestTask(msgbase);
        // The task is run in place on the caller's thread, so the vibrate notification has been
        // delivered before handle returns.
        task.run();
    }

    private class MediaRequestTask implements Runnable {
        private final ResultEnvelope request;

        @Override
        public void run() {
            SocketEventDispatcher.getInstance().notifyVibrate(request);
        }

        private MediaRequestTask(ResultEnvelope request) {
            this.request = request;
        }
    }
}
