package app.user.parse;

import app.base.api.core.model.entity.contact.base.Contact;
import app.base.api.core.model.entity.contact.base.EmptyContact;
import app.base.common.lib.json.JsonArray;
import app.base.common.lib.json.JsonHelper;
import app.base.common.lib.json.JsonObject;
import app.base.common.lib.model.user.UserInfo;
import app.model.api.impl.local.parser.official.OfficialContactParser;
import app.model.api.impl.remote.result.sync.relation.ContactListResult;

import com.google.common.collect.ImmutableList;

public class UserListParser {
    /**
     * Same shape as the relation section: "ul" holds the list "l" and the checksum "cs". Without
     * "ul" the result is left untouched.
     */
    static void parse(JsonObject json, ContactListResult result) {
        if (JsonHelper.has(json, "ul")) {
            JsonObject users = JsonHelper.getObject(json, "ul");
            result.setUserList(parseContactList(JsonHelper.getArray(users, "l")));
            result.setUserChecksum(JsonHelper.getLong(users, "cs"));
        }
    }

    // Picks the parser by the user type in "tp"
    private static Contact parseContact(JsonObject json) {
        UserInfo.Type type = UserInfo.Type.from(JsonHelper.getInt(json, "tp"));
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
    private static ImmutableList<Contact> parseContactList(JsonArray array) {
        ImmutableList.Builder builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.length(); i++) {
            builder.add(parseContact(JsonHelper.getObjectAt(array, i)));
        }
        return builder.build();
    }
}
