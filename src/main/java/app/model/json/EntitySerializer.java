/*
 * Serves as the NameLookup that turns profiles into JSON text and back. formatName picks a codec
 * from the profile's type and casts the profile to the matching model class; parseName reads "tp"
 * from the parsed text to choose the reader. buildNameMap applies formatName across a collection,
 * keyed by entity id.
 */
package app.model.json;

import app.order.model.ItemList;
import app.order.model.OrderBuilder;
import app.order.model.OrderEditor;
import app.order.model.OrderState;
import app.privacy.ProfileEditor;
import app.privacy.ProfileInfo;
import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigLoader;
import app.settings3.Settings;
import app.sync.lookup.NameLookup;
import app.user.model.User.UserType;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class EntitySerializer extends ConfigLoader implements NameLookup {
    @Override
    public Map<Long, String> buildNameMap(Collection<? extends ProfileInfo> names) {
        // Profiles sharing an entity id overwrite one another, so the last one in iteration order
        // wins.
        Map<Long, String> map = new HashMap<>();
        for (ProfileInfo name : names) {
            String value = formatName(name);
            map.put(name.getEntityId(), value);
        }
        return map;
    }

    @Override
    public String formatName(ProfileInfo name) {
        // An empty profile yields "" instead of JSON.
        String result = "";
        if (!name.isEmpty()) {
            // Each case casts to that codec's model class, so a profile whose runtime class
            // doesn't match its type fails with ClassCastException; any other type throws
            // IllegalArgumentException.
            switch (name.getType()) {
                case BOT:
                    result = BotCodec.writeBot((ItemList) name).toString();
                    break;
                case OFFICIAL:
                    result = OfficialCodec.writeOfficial((OrderEditor) name).toString();
                    break;
                case GENERAL:
                    // GeneralCodec already returns a String, so no toString call is needed here.
                    result = GeneralCodec.writeGeneral((OrderState) name);
                    break;
                case UNKNOWN:
                    result = UnknownCodec.writeUnknown((OrderBuilder) name).toString();
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }

        return result;
    }

    @Override
    public ProfileEditor parseName(String text) throws ConfigException {
        Config config = ConfigLoader.loadConfig(text);
        // Only BOT and OFFICIAL have dedicated readers; every other type, UNKNOWN included, is
        // read by readGeneral.
        UserType type = UserType.from(Settings.getIntSwapped("tp", config));
        ProfileEditor result;

        switch (type) {
            case BOT:
                result = BotCodec.readBot(config);
                break;

            case OFFICIAL:
                result = OfficialCodec.readOfficial(config);
                break;

            default:
                result = GeneralCodec.readGeneral(config);
        }

        return result;
    }
}
