/*
 * Handles DLM-tagged results by mapping the Config through MessageDispatcher and passing the
 * result to notifyBotEvent.
 */
package app.handler.result;

import app.message.mapper.MessageDispatcher;
import app.meta.Tag;
import app.settings3.Config;

@Tag("DLM")
public final class DlmResultHandler extends BaseResultHandler {
    @Override
    protected void handle(Config dict) {
        getDispatcher().notifyBotEvent(MessageDispatcher.mapMessage(dict));
    }
}
