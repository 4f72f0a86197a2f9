package app.user.parse;

import app.base.api.core.model.entity.contact.base.Contact;
import app.base.api.core.model.entity.contact.base.EmptyContact;
import app.settings3.ConfigArray;
import app.settings3.Settings2;
import app.settings3.Config;
import app.user.model.User;
import app.model.api.impl.local.parser.official.OfficialContactParser;
import app.model.api.impl.remote.result.sync.relation.ContactListResult;

import com.google.common.collect.ImmutableList;

public class UserListParser {
    /**
     * Same shape as the relation section: "ul" holds the list "l" and the checksum "cs". Without
     * "ul" the result is left untouched.
     */
    static void parse(Config json, ContactListResult result) {
        if (Settings2.hasKey(json, "ul")) {
            Config users = Settings2.getChildConfig(json, "ul");
            result.setUserList(parseContactList(Settings2.getConfigArray(users, "l")));
            result.setUserChecksum(Settings2.getLong(users, "cs"));
        }
    }

    // Picks the parser by the user type in "tp"
    private static Contact parseContact(Config json) {
        User.UserType type = User.UserType.from(Settings2.getIntOrZero(json, "tp"));
        Contact contact;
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
            // An unrecognised type still produces an entry, an EmptyContact, so the list keeps one
            // element per array item.
            default:
                contact = EmptyContact.create();
                break;
        }
        return contact;
    }

    /**
     * The output matches the input array in order and size.
     */
    private static ImmutableList<Contact> parseContactList(ConfigArray array) {
        ImmutableList.Builder builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.length(); i++) {
            builder.add(parseContact(Settings2.getConfig(array, i)));
        }
        return builder.build();
    }
}
