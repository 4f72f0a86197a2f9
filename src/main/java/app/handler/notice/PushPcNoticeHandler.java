/*
 * Handles a QR push, the group chat quit notice: GroupMessageParser turns the payload into a
 * ChatTypeEvent, which a task immediately hands to SocketEventDispatcher.notifyQuitChatRoom.
 */
package app.handler.notice;

import app.chat.event3.ChatTypeEvent;
import app.chat.parser.GroupMessageParser;
import app.event.dispatch.SocketEventDispatcher;
import app.meta.Tag;
import app.push.handler.PushHandler;
import app.settings3.Config;

/**
 * GROUP CHAT QUIT NOTICE, PUSH OUT
 *
 */
@Tag("QR")
public final class PushPcNoticeHandler extends PushHandler {
    @Override
    protected void handle(Config data) {
        ChatTypeEvent msgbase = GroupMessageParser.parse(data);
        PushPcNoticeTask task = new PushPcNoticeTask(msgbase);
        // Running the task directly keeps dispatch on the calling thread, so the quit event is
        // delivered before handle returns.
        task.run();
    }

    /**
     * Dispatches the quit notice.
     *
     */
    private class PushPcNoticeTask implements Runnable {
        private final ChatTypeEvent notice;

        @Override
        public void run() {
            SocketEventDispatcher.getInstance().notifyQuitChatRoom(notice);
        }

        private PushPcNoticeTask(ChatTypeEvent notice) {
            this.notice = notice;
        }
    }
}
