/*
 * Handles pushes tagged "AVCHATNSTART" by mapping the Config into a ChatSnapshot with
 * ForwardMessageMapper and running a StartTask on the calling thread. The task switches on the
 * snapshot's category. Private chats go to EventDispatcher.notifyChatUpdate, and group chats go to
 * ChatEventDispatcher.notifyGroupChatUpdate. Both receive the same seven snapshot fields in the
 * same order.
 */
package app.avchat.signal;

import app.chat.message4.ChatSnapshot;
import app.event.dispatch.ChatEventDispatcher;
import app.event.dispatch.EventDispatcher;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;
import app.message.mapper.extended.typed.ForwardMessageMapper;

/**
 * 定义 {@link ChatStartSignal} 推送处理。
 */
@Tag("AVCHATNSTART")
public final class ChatStartSignal extends PushHandler {

    /**
     * 处理指定推送内容。
     *
     * @param config 配置信息
     */
    @Override
    protected void handle(Config config) {
        ChatSnapshot snapshot = ForwardMessageMapper.mapMessage(config);
        // The task runs inline, so listeners are notified before handle returns.
        new StartTask(snapshot).run();
    }

    /**
     * 定义 {@link StartTask} 推送任务。
     */
    private final class StartTask implements Runnable {

        /**
         * 消息定义
         */
        private final ChatSnapshot message;

        /**
         * 初始化 {@link StartTask} 定义。
         *
         * @param message 消息
         */
        StartTask(ChatSnapshot message) {
            this.message = message;
        }

        /**
         * 处理指定推送内容。
         */
        @Override
        public void run() {
            // There is no default case, so a snapshot whose category is neither PRIVATE_CHAT nor
            // GROUP_CHAT is ignored.
            switch (message.getCategory()) {
                case PRIVATE_CHAT:
                    // The argument order is updated, id, created, status, expires, name, title,
                    // and it must stay identical to the group branch below.
                    EventDispatcher.getInstance().notifyChatUpdate(message.getUpdated(), message.getId(), message.getCreated(), message.getStatus(), message.getExpires(), message.getName(), message.getTitle());
                    break;
                case GROUP_CHAT:
                    ChatEventDispatcher.getInstance().notifyGroupChatUpdate(message.getUpdated(), message.getId(), message.getCreated(), message.getStatus(), message.getExpires(), message.getName(), message.getTitle());
                    break;
            }
        }
    }
}
