/*
 * Receives thread openings with a RemovalFlag and closings with a ChatResultEvent.
 */
package app.listener2;

import app.chat.event3.ChatResultEvent;
import app.chat.event3.RemovalFlag;

public interface ThreadEventListener {
    void onThreadOpened(RemovalFlag flag);

    void onThreadClosed(ChatResultEvent chatResultEvent);
}
