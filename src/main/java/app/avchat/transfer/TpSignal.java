/*
 * Handles pushes tagged "TP" by parsing the Config into a SessionType with
 * RecordParser.parseRecord and running a TpTask on the calling thread. The task calls the
 * PacketListenerHub singleton's notifyDelivery for the session. Sessions whose chat type is
 * ChatType.UNKNOWN are skipped.
 */
package app.avchat.transfer;

import app.chat.conversation2.SessionType;
import app.chat.sync.message.RecordParser;
import app.chat.type.ChatType;
import app.event.dispatch.PacketListenerHub;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;

/**
 * 定义 {@link TpSignal} 推送处理。
 */
@Tag("TP")
public final class TpSignal extends PushHandler {

    /**
     * 处理指定推送内容。
     *
     * @param config 配置信息
     */
    @Override
    protected void handle(Config config) {
        SessionType session = RecordParser.parseRecord(config);
        new TpTask(session).run();
    }

    /**
     * 定义 {@link TpTask} 推送任务。
     */
    private class TpTask implements Runnable {

        /**
         * 信息定义
         */
        private final SessionType request;

        @Override
        public void run() {
            ChatType type = request.getType();
            // Only the UNKNOWN constant is filtered; because != compares references, a null type
            // passes this check and is delivered.
            if (ChatType.UNKNOWN != type) {
                PacketListenerHub.getInstance().notifyDelivery(request);
            }
        }

        /**
         * The private constructor remains usable from handle, since TpTask is a member of
         * TpSignal.
         */
        private TpTask(SessionType request) {
            this.request = request;
        }
    }
}
