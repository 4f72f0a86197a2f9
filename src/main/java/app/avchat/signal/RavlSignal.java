/*
 * Handles pushes tagged "RAVL" by mapping the Config into a MessageList with ListMessageMapper.
 * The list is forwarded unchanged to the PacketListenerHub singleton's notifyMessage on the
 * calling thread. Nothing is filtered.
 */
package app.avchat.signal;

import app.chat.message4.MessageList;
import app.event.dispatch.PacketListenerHub;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.message.mapper.extended.typed.ListMessageMapper;

/**
 * 定义 {@link RavlSignal} 推送处理。
 */
@Tag("RAVL")
public final class RavlSignal extends PushHandler {

    /**
     * 处理指定推送内容。
     *
     * @param config 配置信息
     */
    @Override
    protected void handle(Config config) {
        MessageList messageList = ListMessageMapper.mapMessage(config);
        new RavlTask(messageList).run();
    }

    /**
     * 定义 {@link RavlTask} 推送任务。
     */
    private class RavlTask implements Runnable {

        /**
         * 信息定义
         */
        private final MessageList request;

        @Override
        public void run() {
            // The list is handed over whole; individual entries are not examined here.
            PacketListenerHub.getInstance().notifyMessage(request);
        }

        /**
         * The private constructor is reachable from handle because the task is a member class of
         * RavlSignal.
         */
        private RavlTask(MessageList request) {
            this.request = request;
        }
    }
}
