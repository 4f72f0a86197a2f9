/*
 * Reads a group call id stored under "dur" in JSON text and wraps it in an EndAudioChatInGroup. A
 * ConfigException from loading or reading is logged and the id becomes -1, so callers get a model
 * object rather than that exception.
 */
package app.call.event.serial;

import app.call.model.EndAudioChatInGroup;
import app.log.AsyncLog;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

public final class GroupEndParser extends ConfigLoader {
    public static EndAudioChatInGroup parse(String confJson) {
        long groupCallId;
        try {
            Config conf = loadConfig(confJson);
            groupCallId = Settings.getLong(conf, "dur");
        } catch (ConfigException ex) {
            AsyncLog.exception(ex);
            groupCallId = -1;
        }

        return new EndAudioChatInGroup(groupCallId);
    }
}
