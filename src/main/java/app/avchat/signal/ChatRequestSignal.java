package app.avchat.signal;

import app.chat.message4.ChatDetail;
import app.event.dispatch.ChatEventDispatcher;
import app.event.dispatch.EventDispatcher;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.sync.state2.ChangeSync;
import app.message.mapper.extended.typed.RecallMessageMapper;

/**
 * 定义 {@link ChatRequestSignal} 推送处理。
 */
@Tag("AVCHATNREQ")
public final class ChatRequestSignal extends PushHandler {

    /**
     * 处理指定推送内容。
     *
     * @param config 配置信息
     */
    @Override
    protected void handle(Config config) {
        // The task runs synchronously on the calling thread.
        ChatDetail chatDetail = RecallMessageMapper.mapMessage(config);
        new RequestTask(chatDetail).run();
    }

    /**
     * 定义 {@link RequestTask} 推送任务。
     */
    private final class RequestTask implements Runnable {

        /**
         * 消息定义
         */
        private final ChatDetail message;

        /**
         * 初始化 {@link RequestTask} 定义。
         *
         * @param message 消息
         */
        RequestTask(ChatDetail message) {
            this.message = message;
        }

        /**
         * 处理群组请求。
         *
         * @param chatDetail 消息
         */
        private void handleGroupRequest(ChatDetail chatDetail) {
            // Group requests skip the current-user sync done on the private path and go straight
            // to listeners.
            ChatEventDispatcher.getInstance().notifyGroupUpdate(chatDetail.getLevel(), chatDetail.getOwnerId(), chatDetail.getKind(), chatDetail.getCreatedAt(), chatDetail.getSequence(), chatDetail.getDescription(), chatDetail.getUpdatedAt(), chatDetail.getLastReadAt(), chatDetail.getSummary());
        }

        /**
         * 处理私聊请求。
         *
         * @param chatDetail 消息
         */
        private void handlePrivateRequest(ChatDetail chatDetail) {
            // This runs before listeners are notified, so whatever it updates is already applied
            // when they handle the event. Swapping these two lines changes what listeners see.
            // The request carries the caller's signature ("msusig") as its name.
            ChangeSync.getInstance().updateRecordName(chatDetail.getOwnerId(), chatDetail.getName());
            EventDispatcher.getInstance().notifyGroupUpdate(chatDetail.getLevel(), chatDetail.getOwnerId(), chatDetail.getKind(), chatDetail.getCreatedAt(), chatDetail.getSequence(), chatDetail.getDescription(), chatDetail.getUpdatedAt(), chatDetail.getLastReadAt(), chatDetail.getSummary());
        }

        /**
         * 处理指定推送内容。
         */
        @Override
        public void run() {
            // Only private and group categories are handled. Others are dropped silently, and a
            // null category throws NullPointerException.
            switch (message.getCategory()) {
                case PRIVATE_CHAT:
                    handlePrivateRequest(message);
                    break;
                case GROUP_CHAT:
                    handleGroupRequest(message);
                    break;
            }
        }
    }
}
