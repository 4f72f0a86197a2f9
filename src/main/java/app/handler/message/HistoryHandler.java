package app.handler.message;

import app.chat.events.ChatRequest;
import app.chat.parse.SyncResponseParser;
import app.event.dispatch.SocketEventDispatcher;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.sync.RequestController;

/**
 * HistoryHandler handles HM responses from the server.
 *
 * <p>Parses HM using SyncResponseParser (ChatRequest) and passes the result to the
 * RequestController and the SocketEventDispatcher.
 */
@Tag("HM")
public final class HistoryHandler extends PushHandler {
    @Override
    protected void handle(Config data) {
        // A new parser is created per push because parseResponse is an instance method.
        ChatRequest msgbase = new SyncResponseParser().parseResponse(data);
        HistoryTask task = new HistoryTask(msgbase);
        task.run();
    }

    private class HistoryTask implements Runnable {
        private final ChatRequest history;

        @Override
        public void run() {
            // The RequestController sees the response before listeners are notified through
            // notifyOfflineMessages.
            RequestController.getInstance().onResponse(history);
            SocketEventDispatcher.getInstance().notifyOfflineMessages(history);
        }

        private HistoryTask(ChatRequest history) {
            this.history = history;
        }
    }
}
