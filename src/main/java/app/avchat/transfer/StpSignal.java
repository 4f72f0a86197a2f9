/*
 * Handles pushes tagged "STP" by parsing the Config into a DialogType with
 * MessageParser.parseByType and running an StpTask inline. The task forwards the dialog to the
 * PacketListenerHub singleton's notifyReceipt. It does so only when the dialog's chat type is not
 * ChatType.UNKNOWN.
 */
package app.avchat.transfer;

import app.chat.dialog.DialogType;
import app.chat.type.ChatType;
import app.event.dispatch.PacketListenerHub;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;
import chat.msg.parse.MessageParser;

/**
 * 定义 {@link StpSignal} 推送处理。
 */
@Tag("STP")
public final class StpSignal extends PushHandler {

    /**
     * 处理指定推送内容。
     *
     * @param config 配置信息
     */
    @Override
    protected void handle(Config config) {
        DialogType dialog = MessageParser.parseByType(config);
        new StpTask(dialog).run();
    }

    /**
     * 定义 {@link StpTask} 推送任务。
     */
    private class StpTask implements Runnable {

        /**
         * 信息定义
         */
        private final DialogType request;

        @Override
        public void run() {
            ChatType type = request.getType();
            // This is a reference comparison against UNKNOWN, so a null type is not equal to it
            // and the receipt is still forwarded.
            if (ChatType.UNKNOWN != type) {
                PacketListenerHub.getInstance().notifyReceipt(request);
            }
        }

        /**
         * Private, but constructible from handle since the task is nested in this class.
         */
        private StpTask(DialogType request) {
            this.request = request;
        }
    }
}
