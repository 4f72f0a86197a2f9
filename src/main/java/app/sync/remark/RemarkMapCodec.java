/*
 * Converts between an id-to-remark map and a config array of objects keyed "rid" and "rmk". It
 * uses static helpers inherited from ConfigLoader.
 */
package app.sync.remark;

import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

public final class RemarkMapCodec extends ConfigLoader {
    public static Map<Long, String> decodeRemarks(ConfigArray src) {
        Map<Long, String> map = new HashMap<>();
        for (int i = 0; i < src.length(); i++) {
            Config item = Settings.getConfig(src, i);
            long id = Settings.getLong(item, "rid");
            String stringOrEmpty = Settings.getStringOrEmpty(item, "rmk");
            // Null or empty remarks are dropped, so [{rid:5,rmk:"a"},{rid:6,rmk:""}] decodes to
            // {5="a"}. If a rid repeats, the later remark wins.
            if (!Strings.isNullOrEmpty(stringOrEmpty)) {
                map.put(id, stringOrEmpty);
            }
        }
        return map;
    }

    public static ConfigArray encodeRemarks(Map<Long, String> remarksMap) {
        ConfigArray createArray = ConfigLoader.createArray();
        // Writes one object per entry, in the map's iteration order. An empty map yields an empty
        // array.
        for (Map.Entry<Long, String> entry : remarksMap.entrySet()) {
            Config createDefaultConfig = ConfigLoader.createDefaultConfig();
            ConfigLoader.putLong(createDefaultConfig, "rid", entry.getKey().longValue());
            ConfigLoader.putString(createDefaultConfig, "rmk", entry.getValue());
            createArray.put(createDefaultConfig);
        }
        return createArray;
    }
}
