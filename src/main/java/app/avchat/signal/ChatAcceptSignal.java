/*
 * Handles pushes tagged "AVCHATNACCEPT" by parsing the Config into MediaInfo with DeviceParser.
 * The result goes to the PacketListenerHub singleton's notifyFrame, on the calling thread. Nothing
 * is filtered or branched on.
 */
package app.avchat.signal;

import app.chat.message4.MediaInfo;
import app.event.dispatch.PacketListenerHub;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.chat.parser.DeviceParser;

/**
 * 定义 {@link ChatAcceptSignal} 推送处理。
 */
@Tag("AVCHATNACCEPT")
public final class ChatAcceptSignal extends PushHandler {

    /**
     * 处理指定推送内容。
     *
     * @param config 配置信息
     */
    @Override
    protected void handle(Config config) {
        MediaInfo mediaInfo = DeviceParser.parse(config);
        new AcceptTask(mediaInfo).run();
    }

    /**
     * 定义 {@link AcceptTask} 推送任务。
     */
    private class AcceptTask implements Runnable {

        /**
         * 信息定义
         */
        private final MediaInfo request;

        @Override
        public void run() {
            // The parsed MediaInfo is passed on as is, without any inspection of its contents.
            PacketListenerHub.getInstance().notifyFrame(request);
        }

        /**
         * The constructor is private but still reachable from handle, because the task is a member
         * of the enclosing class.
         */
        private AcceptTask(MediaInfo request) {
            this.request = request;
        }
    }
}
