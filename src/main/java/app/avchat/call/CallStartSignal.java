/*
 * Handles pushes tagged "AVCHATSTART". Unlike the other call handlers shown, it maps the Config
 * with HistoryDetailMapper rather than HistoryMessageMapper. The mapped event is passed into a
 * CallStartTask whose request is typed as CallPacketBase, and the task runs inline. Group-chat
 * senders notify VideoEventDispatcher, and every other sender type notifies CallEventDispatcher.
 */
package app.avchat.call;

import app.chat.event.sync.ChatSyncEvent;
import app.chat.type.ChatType;
import app.events.dispatch.CallEventDispatcher;
import app.events.dispatch.VideoEventDispatcher;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.message.mapper.extended.history.HistoryDetailMapper;
import app.model.message.media.call.CallPacketBase;

/**
 * 定义 {@link CallStartSignal} 推送处理。
 */
@Tag("AVCHATSTART")
public final class CallStartSignal extends PushHandler {

    /**
     * 处理指定推送内容。
     *
     * @param config 配置信息
     */
    @Override
    protected void handle(Config config) {
        ChatSyncEvent chatSyncEvent = HistoryDetailMapper.mapMessage(config);
        // run() executes on the caller's thread, so the start notification completes before handle
        // returns.
        new CallStartTask(chatSyncEvent).run();
    }

    /**
     * 定义 {@link CallStartTask} 推送任务。
     */
    private final class CallStartTask implements Runnable {

        /**
         * 信息定义
         */
        private final CallPacketBase request;

        /**
         * 初始化 {@link CallStartTask} 定义。
         *
         * @param request 信息
         */
        CallStartTask(CallPacketBase request) {
            this.request = request;
        }

        /**
         * 处理指定推送内容。
         */
        @Override
        public void run() {
            // The sender type comes from the CallPacketBase view of the request; a null value
            // takes the else branch.
            if (ChatType.GROUP_CHAT.equals(request.getSenderType())) {
                VideoEventDispatcher.getInstance().notifyStartRequest(request);
            } else {
                CallEventDispatcher.getInstance().notifyStartRequest(request);
            }
        }
    }
}
