/*
 * Handles SCF-tagged results: the Config is mapped to a ChatResultEvent by ReceiptMessageMapper
 * and then sent to the dispatcher's notifyDeviceUpdate.
 */
package app.handler.result;

import app.chat.event3.ChatResultEvent;
import app.message.mapper.ReceiptMessageMapper;
import app.meta.Tag;
import app.settings3.Config;

@Tag("SCF")
public final class ScfResultHandler extends BaseResultHandler {
    @Override
    protected void handle(Config dict) {
        ChatResultEvent chatResultEvent = ReceiptMessageMapper.mapMessage(dict);

        getDispatcher().notifyDeviceUpdate(chatResultEvent);

    }
}
