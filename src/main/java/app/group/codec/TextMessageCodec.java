/*
 * Decodes a plain text group event from JSON, taking only the "text" key into a GeneralTextEvent;
 * there is no encode direction here.
 */
package app.group.codec;

import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.Settings;
import im.group.event.GeneralTextEvent;

final class TextMessageCodec extends ConfigLoader {
    /**
     * 解析文本消息事件。
     */
    public static GeneralTextEvent parse(String source) throws ConfigException {
        final Config config = ConfigRegistry.parse(source);
        final String text = Settings.getStringOrEmpty(config, "text");
        return new GeneralTextEvent(text);
    }
}
