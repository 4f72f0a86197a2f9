/*
 * Handles pushes tagged SS by parsing the Config into an Attempt with ChatRequestParser and
 * passing it to a new PresenceHandler as a presence switch.
 */
package app.chat.sync2;

import app.chat.event.PresenceHandler;
import chat.request.parse.ChatRequestParser;
import app.meta.Tag;
import app.model.attempt.Attempt;
import app.push.handler.PushHandler;
import app.settings3.Config;

@Tag("SS")
public final class SsAction extends PushHandler {

    @Override
    protected void handle(Config config) {
        Attempt request =
                ChatRequestParser.parse(config);
        new PresenceHandler()
             .handlePresenceSwitch(request);
    }
}
