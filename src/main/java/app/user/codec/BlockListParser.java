/*
 * Parses a JSON block-list payload into a ListHolder: the "ise" flag becomes the holder's enabled
 * state, and each object in the "ul" array becomes a TypedRecord, kept in array order.
 */
package app.user.codec;

import app.chat.settings.ListHolder;
import app.event2.TypedRecord;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;
import app.user.model.User;

import com.google.common.collect.ImmutableList;

public final class BlockListParser extends ConfigParser {
    public static void loadBlockList(String json, ListHolder holder) throws ConfigException {
        Config data = ConfigParser.toConfig(ConfigParser.toJson(json));
        holder.setEnabled(Settings.getBoolean(data, "ise"));
        // Unlike the optional lists read with hasKey elsewhere, "ul" is read with no presence
        // check, so the payload is expected to carry it.
        ImmutableList<TypedRecord> blocks = readBlocks(Settings.getConfigArray(data, "ul"));
        holder.setItems(blocks);
    }

    /**
     * Maps one entry: "id" to the record id, "uid" to its timestamp, "tp" through
     * User.UserType.from, and "unk" to the name. Note that the constructor takes the type before
     * the name.
     */
    private static TypedRecord readBlock(Config c) {
        final long blockedId = Settings.getLong(c, "id");
        final long timestamp = Settings.getLong(c, "uid");
        final String name = Settings.getStringOrEmpty(c, "unk");
        final User.UserType type = User.UserType.from(Settings.getIntSwapped("tp", c));
        return new TypedRecord(
            blockedId,
            timestamp,
            type,
            name);
    }

    private static ImmutableList<TypedRecord> readBlocks(ConfigArray ca) {
        ImmutableList.Builder<TypedRecord> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < ca.length(); i++) {
            Config entry = Settings.getConfig(ca, i);
            TypedRecord r = readBlock(entry);
            builder.add(r);
        }
        return builder.build();
    }
}
