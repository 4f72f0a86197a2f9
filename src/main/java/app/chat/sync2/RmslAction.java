/*
 * Handles pushes tagged RMSL: ImageMessageParser parses the incoming Config into a ChatEventBatch,
 * and a fresh MessageEventHandler then processes it as an action event.
 */
package app.chat.sync2;

import app.chat.event.MessageEventHandler;
import app.chat.event.batch.ChatEventBatch;
import app.chat.parser.ImageMessageParser;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;

@Tag("RMSL")
public final class RmslAction extends PushHandler {

    @Override
    protected void handle(Config config) {
        ChatEventBatch request = ImageMessageParser.parse(config);
        new MessageEventHandler().handleActionEvent(request);
    }
}
