/*
 * Reacts to a VIBRES push: the payload is parsed into an Outcome by UserRemarkParser and handed to
 * the shared SocketEventDispatcher as a vibration reply, all on the thread that calls handle.
 */
package app.handler.media;

import app.chat.parser.UserRemarkParser;
import app.event.dispatch.SocketEventDispatcher;
import app.meta.Tag;
import app.model.response.Outcome;
import app.push.handler.PushHandler;
import app.settings3.Config;

/**
 * Handles VIBRES responses.
 *
 * <p>Parses VIBRES and dispatches it as a vibration reply.
 */
@Tag("VIBRES")
public final class MediaHandler extends PushHandler {
    @Override
    protected void handle(Config data) {
        Outcome msgbase = UserRemarkParser.parse(data);
        MediaTask task = new MediaTask(msgbase);
        // Calling run directly executes the task synchronously; no thread or executor is involved.
        task.run();
    }

    private class MediaTask implements Runnable {
        private final Outcome media;

        @Override
        public void run() {
            SocketEventDispatcher.getInstance().notifyReplyVibration(media);
        }

        private MediaTask(Outcome media) {
            this.media = media;
        }
    }
}
