/*
 * Handles pushes tagged "AVCHATINIT" by mapping the Config to a ChatSyncEvent through
 * HistoryMessageMapper and running a CallInitTask inline. The task forwards the event to
 * notifyInitRequest on one of two singletons. VideoEventDispatcher receives group-chat senders,
 * and CallEventDispatcher receives every other sender type.
 */
package app.avchat.call;

import app.chat.event.sync.ChatSyncEvent;
import app.chat.type.ChatType;
import app.events.dispatch.CallEventDispatcher;
import app.events.dispatch.VideoEventDispatcher;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.message.mapper.extended.history.HistoryMessageMapper;

/**
 * 定义 {@link CallInitSignal} 推送处理。
 */
@Tag("AVCHATINIT")
public class CallInitSignal extends PushHandler {

    /**
     * 处理指定推送内容。
     *
     * @param config 配置信息
     */
    @Override
    protected void handle(Config config) {
        ChatSyncEvent chatSyncEvent = HistoryMessageMapper.mapMessage(config);
        // No thread is started; run() executes on the caller's thread before handle returns.
        new CallInitTask(chatSyncEvent).run();
    }

    /**
     * 定义 {@link CallInitTask} 推送任务。
     */
    private final class CallInitTask implements Runnable {

        /**
         * 信息定义
         */
        private final ChatSyncEvent request;

        /**
         * 初始化 {@link CallInitTask} 定义。
         *
         * @param request 信息
         */
        CallInitTask(ChatSyncEvent request) {
            this.request = request;
        }

        /**
         * 处理指定推送内容。
         */
        @Override
        public void run() {
            // The group check is the only branch, so an unrecognised or null sender type still
            // reaches CallEventDispatcher.
            if (ChatType.GROUP_CHAT.equals(request.getSenderType())) {
                VideoEventDispatcher.getInstance().notifyInitRequest(request);
            } else {
                CallEventDispatcher.getInstance().notifyInitRequest(request);
            }
        }
    }
}
