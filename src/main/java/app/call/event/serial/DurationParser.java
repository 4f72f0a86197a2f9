/*
 * Reads a long under "dur" from JSON text and wraps it in an AudioChatEnd. A ConfigException is
 * logged and the value becomes -1, so a malformed payload still yields an AudioChatEnd rather than
 * that exception.
 */
package app.call.event.serial;

import app.call.model.AudioChatEnd;
import app.log.AsyncLog;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

public final class DurationParser {
    public static AudioChatEnd parse(String confJson) {
        long duration;
        try {
            Config conf = ConfigLoader.loadConfig(confJson);
            duration = Settings.getLong(conf, "dur");
        } catch (ConfigException ex) {
            AsyncLog.exception(ex);
            duration = -1;
        }

        return new AudioChatEnd(duration);
    }
}
