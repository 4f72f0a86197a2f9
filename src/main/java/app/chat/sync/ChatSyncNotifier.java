/*
 * Hands a non-empty list of synced conversations to the shared ChatManager with the current server
 * time; an empty list causes no call.
 */
package app.chat.sync;

import app.clock.ServerClockBase;
import app.data.ChatManager;
import app.model.convo.ChatConvo;

import java.util.List;

public final class ChatSyncNotifier extends ServerClockBase {

    public void notifySyncResults(List<ChatConvo> result) {
        if (!result.isEmpty()) {
            ChatManager.getInstance().insertMessages(getServerTime(), result);
        }
    }
}
