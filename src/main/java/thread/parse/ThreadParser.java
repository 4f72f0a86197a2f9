/*
 * Builds GroupKey values from the optional "tdlg" array of an already parsed object, each from a
 * timestamp, a chat type and a chat id.
 */
package thread.parse;

import app.chat.type.ChatType;
import app.model.groupkey.GroupKey;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;

import java.util.ArrayList;
import java.util.List;

public final class ThreadParser {

    public static List<GroupKey> parseThreads (Config config) {
        final List<GroupKey> list = new ArrayList<>();
        // A missing "tdlg" key yields an empty mutable list instead of an error.
        if (config.hasKey("tdlg")) {
            final ConfigArray array = Settings.getConfigArray(config, "tdlg");
            for (int i = 0; i < array.length(); i++) {
                list.add(parseThread(Settings.getConfig(array, i)));
            }
        }
        return list;
    }

    private static GroupKey parseThread (Config config) {
        final long timestamp = Settings.getLong(config, "tmstp");
        // The type code is read with getIntOrNegativeOne and passed to ChatType.from, which turns
        // it into the ChatType stored in the key.
        final int type = Settings.getIntOrNegativeOne(config, "rtp");
        final long chat = Settings.getLong(config, "rid");
        return new GroupKey(timestamp, ChatType.from(type), chat);
    }
}
