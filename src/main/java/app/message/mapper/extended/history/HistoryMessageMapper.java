/*
 * Delegates history sync mapping straight to HistoryDetailMapper and returns its ChatSyncEvent
 * unchanged.
 */
package app.message.mapper.extended.history;

import app.chat.event.sync.ChatSyncEvent;
import app.settings3.Config;
import app.settings3.Settings;

public class HistoryMessageMapper extends Settings {
    public static ChatSyncEvent mapMessage(Config config) {
        return HistoryDetailMapper.mapMessage(config);
    }
}
