/*
 * Handles pushes tagged "AVCHATSTATUS" by mapping the Config to a ChatSyncEvent via
 * HistoryMessageMapper and running a CallStatusTask inline. The task forwards only group-chat
 * events, and it sends them to the VideoEventDispatcher singleton. Status events from any other
 * sender type are discarded.
 */
package app.avchat.call;

import app.chat.event.sync.ChatSyncEvent;
import app.chat.type.ChatType;
import app.events.dispatch.VideoEventDispatcher;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.message.mapper.extended.history.HistoryMessageMapper;

/**
 * 定义 {@link CallStatusSignal} 推送处理。
 */
@Tag("AVCHATSTATUS")
public class CallStatusSignal extends PushHandler {

    /**
     * 处理指定推送内容。
     *
     * @param config 配置信息
     */
    @Override
    protected void handle(Config config) {
        ChatSyncEvent chatSyncEvent = HistoryMessageMapper.mapMessage(config);
        // The task is run directly, with no thread or queue in between.
        new CallStatusTask(chatSyncEvent).run();
    }

    /**
     * 定义 {@link CallStatusTask} 推送任务。
     */
    private final class CallStatusTask implements Runnable {

        /**
         * 信息定义
         */
        private final ChatSyncEvent request;

        /**
         * 初始化 {@link CallStatusTask} 定义。
         *
         * @param request 信息
         */
        CallStatusTask(ChatSyncEvent request) {
            this.request = request;
        }

        /**
         * 处理指定推送内容。
         */
        @Override
        public void run() {
            // Only GROUP_CHAT is acted on; any other or null sender type produces no notification.
            if (ChatType.GROUP_CHAT.equals(request.getSenderType())) {
                VideoEventDispatcher.getInstance().notifyStatusRequest(request);
            }
        }
    }
}
