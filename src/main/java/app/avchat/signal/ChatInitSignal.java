/*
 * Handles pushes tagged "AVCHATNINIT" by mapping the Config into MessageMeta with
 * TypedMessageMapper and running an InitTask inline. The task's run chooses a helper by category.
 * The private helper calls EventDispatcher.notifyRecordChanged, and the group helper calls
 * ChatEventDispatcher.notifyGroupInit. Both helpers pass kind, start time, chat id, end time and
 * label in that order.
 */
package app.avchat.signal;

import app.chat.message4.MessageMeta;
import app.event.dispatch.ChatEventDispatcher;
import app.event.dispatch.EventDispatcher;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.message.mapper.extended.typed.TypedMessageMapper;

/**
 * 定义 {@link ChatInitSignal} 推送处理。
 */
@Tag("AVCHATNINIT")
public final class ChatInitSignal extends PushHandler {

    /**
     * 处理指定推送内容。
     *
     * @param config 配置信息
     */
    @Override
    protected void handle(Config config) {
        MessageMeta meta = TypedMessageMapper.mapMessage(config);
        // The task runs on the caller's thread; there is no queue between parsing and
        // notification.
        new InitTask(meta).run();
    }

    /**
     * 定义 {@link InitTask} 推送任务。
     */
    private final class InitTask implements Runnable {

        /**
         * 消息定义
         */
        private final MessageMeta message;

        /**
         * 初始化 {@link InitTask} 定义。
         *
         * @param message 消息
         */
        InitTask(MessageMeta message) {
            this.message = message;
        }

        /**
         * 处理群组初始化。
         *
         * @param meta 消息
         */
        private void handleGroupInit(MessageMeta meta) {
            // Receives the same five fields in the same order as the private helper below; only
            // the dispatcher and its method differ.
            ChatEventDispatcher.getInstance().notifyGroupInit(meta.getKind(), meta.getStartTime(), meta.getChatId(), meta.getEndTime(), meta.getLabel());
        }

        /**
         * 处理单聊初始化。
         *
         * @param meta 消息
         */
        private void handlePrivateInit(MessageMeta meta) {
            // For one-to-one chats the initialisation is reported as a record change on
            // EventDispatcher rather than as an init event.
            EventDispatcher.getInstance().notifyRecordChanged(meta.getKind(), meta.getStartTime(), meta.getChatId(), meta.getEndTime(), meta.getLabel());
        }

        /**
         * 处理指定推送内容。
         */
        @Override
        public void run() {
            // Categories other than PRIVATE_CHAT and GROUP_CHAT match no case and, with no
            // default, cause no notification.
            switch (message.getCategory()) {
                case PRIVATE_CHAT:
                    handlePrivateInit(message);
                    break;
                case GROUP_CHAT:
                    handleGroupInit(message);
                    break;
            }
        }
    }
}
