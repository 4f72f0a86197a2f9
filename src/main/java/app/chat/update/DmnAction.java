package app.chat.update;

import app.chat.parser.TextParser;
import app.config4.AppConfig;
import app.event.dispatch.DomainListenerRegistry;
import app.meta.Tag;
import app.model.batch.Label;
import app.push.handler.PushHandler;
import app.settings3.Config;

/**
 * Handles "DMN" pushes. The parsed text goes to the token (domain) store, then listeners are
 * notified, all on the calling thread.
 */
@Tag("DMN")
public class DmnAction extends PushHandler {

    @Override
    protected void handle(Config config) {
        Label request = TextParser.parse(config);
        new DmnRunnable(request).run();
    }

    private class DmnRunnable implements Runnable {

        private final Label request;

        @Override
        public void run() {
            AppConfig.getInstance()
                    .getTokenStore()
                    .setToken(request.getText());
            // This runs after the update, so listeners observe the new text.
            DomainListenerRegistry
                    .getInstance()
                    .notifyListeners();
        }

        private DmnRunnable(Label request) {
            this.request = request;
        }
    }
}
