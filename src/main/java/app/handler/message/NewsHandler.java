/*
 * Handles a NEWS push by parsing it with MsgStatParser into a SessionEnvelope and passing that to
 * the SocketEventDispatcher as server notice data.
 */
package app.handler.message;

import app.command.dispatch.model.SessionEnvelope;
import app.event.dispatch.SocketEventDispatcher;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;
import chat.report.parse.MsgStatParser;

@Tag("NEWS")
public final class NewsHandler extends PushHandler {
    @Override
    protected void handle(Config data) {
        SessionEnvelope msgbase = MsgStatParser.parse(data);
        NewsTask task = new NewsTask(msgbase);
        // run is invoked directly, so dispatch happens synchronously on the thread that delivered
        // the push.
        task.run();
    }

    private class NewsTask implements Runnable {
        private final SessionEnvelope news;

        @Override
        public void run() {
            SocketEventDispatcher.getInstance().notifyServerNoticeDataReceived(news);
        }

        private NewsTask(SessionEnvelope news) {
            this.news = news;
        }
    }
}
