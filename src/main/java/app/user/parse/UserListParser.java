/*
 * Reads the "ul" block of a contact sync response into the holder's cards and start time. Each
 * entry's "tp" selects one of three type-specific parsers, and any other type gets an
 * UnknownElement. ContactSyncParser calls parse through package-private access.
 */
package app.user.parse;

import app.settings3.ConfigArray;
import app.settings3.Settings;
import app.settings3.Config;
import app.user.model.User;
import app.model.api.impl.local.parser.official.OfficialContactParser;
import app.model.base.DetailHolder;
import app.upload.element.Element;
import app.upload.element.UnknownElement;

import com.google.common.collect.ImmutableList;

public class UserListParser {
    static void parse(Config json, DetailHolder result) {
        // Without "ul", the cards and start time are left unchanged.
        if (Settings.hasKey(json, "ul")) {
            Config users = Settings.getChildConfig(json, "ul");
            result.setCards(parseContactList(Settings.getConfigArray(users, "l")));
            result.setStartTime(Settings.getLong(users, "cs"));
        }
    }

    // Picks the parser by the user type in "tp"
    private static Element parseContact(Config json) {
        // A missing "tp" is read as zero before being mapped to a user type.
        User.UserType type = User.UserType.from(Settings.getIntOrZero(json, "tp"));
        Element contact;
        switch (type) {
            case GENERAL:
                contact = GeneralContactParser.parse(json);
                break;
            case OFFICIAL:
                contact = OfficialContactParser.parse(json);
                break;
            case BOT:
                contact = BotContactParser.parse(json);
                break;
            // An unrecognised type still produces an entry, an UnknownElement, so the list keeps one
            // element per array item.
            default:
                contact = UnknownElement.getInstance();
                break;
        }
        return contact;
    }

    private static ImmutableList<Element> parseContactList(ConfigArray array) {
        ImmutableList.Builder builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.length(); i++) {
            // The cards keep the array order, one element per entry.
            builder.add(parseContact(Settings.getConfig(array, i)));
        }
        return builder.build();
    }
}
