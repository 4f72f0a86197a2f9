/*
 * Handles pushes tagged "AVCHATNEND" by mapping the Config into a ChatMessage with
 * DeviceMessageMapper and running an EndTask inline. The task switches on the message category.
 * Private chats notify EventDispatcher.notifyTick, and group chats notify
 * ChatEventDispatcher.notifyGroupTick, each with the same six message fields in the same order.
 */
package app.avchat.signal;

import app.chat.message4.ChatMessage;
import app.event.dispatch.ChatEventDispatcher;
import app.event.dispatch.EventDispatcher;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.message.mapper.extended.typed.DeviceMessageMapper;

/**
 * 定义 {@link ChatEndSignal} 推送处理。
 */
@Tag("AVCHATNEND")
public final class ChatEndSignal extends PushHandler {

    /**
     * 处理指定推送内容。
     *
     * @param config 配置信息
     */
    @Override
    protected void handle(Config config) {
        ChatMessage message = DeviceMessageMapper.mapMessage(config);
        // run() is called directly, so the tick has been dispatched when handle returns.
        new EndTask(message).run();
    }

    /**
     * 定义 {@link EndTask} 推送任务。
     */
    private final class EndTask implements Runnable {

        /**
         * 消息定义
         */
        private final ChatMessage message;

        /**
         * 构造函数
         *
         * @param message 消息
         */
        EndTask(ChatMessage message) {
            this.message = message;
        }

        /**
         * 处理指定推送内容。
         */
        @Override
        public void run() {
            // Only PRIVATE_CHAT and GROUP_CHAT have cases and there is no default, so a message of
            // any other category is dropped silently.
            switch (message.getCategory()) {
                case PRIVATE_CHAT:
                    // The argument order here (both chat ids, sent time, info, content, message
                    // id) matches the group branch; keep both branches aligned if the field list
                    // changes.
                    EventDispatcher.getInstance().notifyTick(message.getChatId(), message.getChatId2(), message.getSentTime(), message.getInfo(), message.getContent(), message.getMessageId());
                    break;
                case GROUP_CHAT:
                    ChatEventDispatcher.getInstance().notifyGroupTick(message.getChatId(), message.getChatId2(), message.getSentTime(), message.getInfo(), message.getContent(), message.getMessageId());
                    break;
            }
        }
    }
}
