/*
 * Handles pushes tagged "AVCHATNRESUME" by mapping the Config into a StatusHolder with
 * ReadReceiptMapper and running a ResumeTask inline. The task passes the holder unchanged to the
 * PacketListenerHub singleton's notifyRequest. There is no branching on its contents.
 */
package app.avchat.signal;

import app.chat.message4.StatusHolder;
import app.event.dispatch.PacketListenerHub;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.message.mapper.extended.typed.ReadReceiptMapper;

/**
 * 定义 {@link ChatResumeSignal} 推送处理。
 */
@Tag("AVCHATNRESUME")
public final class ChatResumeSignal extends PushHandler {

    /**
     * 处理指定推送内容。
     *
     * @param config 配置信息
     */
    @Override
    protected void handle(Config config) {
        StatusHolder statusHolder = ReadReceiptMapper.mapMessage(config);
        // run() is invoked directly, so the notification happens on the calling thread before
        // handle returns.
        new ResumeTask(statusHolder).run();
    }

    /**
     * 定义 {@link ResumeTask} 推送任务。
     */
    private final class ResumeTask implements Runnable {

        /**
         * 信息定义
         */
        private final StatusHolder request;

        /**
         * 初始化 {@link ResumeTask} 定义。
         *
         * @param request 信息
         */
        ResumeTask(StatusHolder request) {
            this.request = request;
        }

        /**
         * 处理指定推送内容。
         */
        @Override
        public void run() {
            // Every mapped StatusHolder is forwarded, whatever its state.
            PacketListenerHub.getInstance().notifyRequest(request);
        }
    }
}
