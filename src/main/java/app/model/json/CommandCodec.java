/*
 * Converts a single ScopedItem to and from a Config holding "cn", "ch" and an optional "cscp"
 * visibility value.
 */
package app.model.json;

import app.chat.model4.ScopedItem;
import app.chat.model4.ScopedItem.Visibility;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigLoader;
import app.settings3.Settings;

final class CommandCodec extends ConfigLoader {
    public static ScopedItem readCommand(Config config) {
        String name = Settings.getStringOrEmpty(config, "cn");
        String channel = Settings.getStringOrEmpty(config, "ch");
        // A missing "cscp" means GLOBAL, which is why writeCommand can leave the key out for
        // global items.
        Visibility visibility = Visibility.from(Settings.getIntOrDefault(config, "cscp", Visibility.GLOBAL.getValue()));
        return new ScopedItem(name, channel, visibility);
    }

    public static Config writeCommand(ScopedItem item) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("cn", item.getName());
        builder.putStringOrNull("ch", item.getDescription());
        // Only non-global scopes are stored; a GLOBAL item round-trips through the default in
        // readCommand.
        if (item.getScope() != Visibility.GLOBAL) {
            builder.putInt("cscp", item.getScope().getValue());
        }
        return builder.build();
    }
}
