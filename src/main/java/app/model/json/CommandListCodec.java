/*
 * Maps a whole command list to and from a ConfigArray, handing each element to CommandCodec one at
 * a time.
 */
package app.model.json;

import app.chat.model4.ScopedItem;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;

import com.google.common.collect.ImmutableList;

import java.util.Iterator;

public final class CommandListCodec {
    /**
     * Keeps array order; a ConfigException from any element stops the parse and propagates, so one
     * bad entry loses the whole list. BotCodec catches it and falls back to an empty list.
     */
    public static ImmutableList<ScopedItem> parseCommands(ConfigArray array) throws ConfigException {
        ImmutableList.Builder builder = new ImmutableList.Builder();
        for (int x = 0; x < array.length(); x++) {
            Config config = array.getConfigAt(x);
            builder.add(CommandCodec.readCommand(config));
        }
        return builder.build();
    }

    /**
     * Each item becomes one array entry in iteration order, so parseCommands reads them back in
     * the same order.
     */
    public static ConfigArray serializeCommands(ImmutableList<ScopedItem> items) {
        ConfigArray array = ConfigLoader.createArray();
        Iterator<ScopedItem> itr2 = items.iterator();
        while (itr2.hasNext()) {
            ScopedItem item = itr2.next();
            Config config = CommandCodec.writeCommand(item);
            array.put(config);
        }
        return array;
    }
}
