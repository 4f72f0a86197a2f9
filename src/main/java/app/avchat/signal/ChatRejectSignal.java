/*
 * Handles pushes tagged "AVCHATNREJECT" by parsing the Config into an IdPair with
 * DeviceLinkParser. The pair goes straight to the PacketListenerHub singleton's notifyNotice, on
 * the calling thread, with no filtering.
 */
package app.avchat.signal;

import app.chat.message4.IdPair;
import app.event.dispatch.PacketListenerHub;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.chat.parser.DeviceLinkParser;

/**
 * 定义 {@link ChatRejectSignal} 推送处理。
 */
@Tag("AVCHATNREJECT")
public final class ChatRejectSignal extends PushHandler {

    /**
     * 处理指定推送内容。
     *
     * @param config 配置信息
     */
    @Override
    protected void handle(Config config) {
        IdPair idPair = DeviceLinkParser.parse(config);
        new RejectTask(idPair).run();
    }

    /**
     * 定义 {@link RejectTask} 推送任务。
     */
    private class RejectTask implements Runnable {

        /**
         * 信息定义
         */
        private final IdPair request;

        @Override
        public void run() {
            // The IdPair is forwarded unchanged; no field of it is read here.
            PacketListenerHub.getInstance().notifyNotice(request);
        }

        /**
         * The constructor is private, yet handle can still create the task because the task is
         * nested in this class.
         */
        private RejectTask(IdPair request) {
            this.request = request;
        }
    }
}
