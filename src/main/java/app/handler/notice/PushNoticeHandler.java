/*
 * Handles an ER push, the group chat enter notice: ChatMessageParser turns the payload into a
 * ChatEventEnvelope, which a task immediately hands to SocketEventDispatcher.notifyEnterChatRoom.
 */
package app.handler.notice;

import app.chat.event3.ChatEventEnvelope;
import app.chat.parser.ChatMessageParser;
import app.event.dispatch.SocketEventDispatcher;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;

/**
 * GROUP CHAT ENTER NOTICE, PUSH IN
 *
 * */
@Tag("ER")
public final class PushNoticeHandler extends PushHandler {
    @Override
    protected void handle(Config data) {
        ChatEventEnvelope msgbase = ChatMessageParser.parse(data);
        PushNoticeTask task = new PushNoticeTask(msgbase);
        // The task is executed inline rather than scheduled, so the enter event is dispatched
        // before handle returns.
        task.run();
    }

    /**
     * Dispatches the enter notice.
     *
     */
    private class PushNoticeTask implements Runnable {
        private final ChatEventEnvelope notice;

        @Override
        public void run() {
            SocketEventDispatcher.getInstance().notifyEnterChatRoom(notice);
        }

        private PushNoticeTask(ChatEventEnvelope notice) {
            this.notice = notice;
        }
    }
}
