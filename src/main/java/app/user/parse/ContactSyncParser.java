package app.user.parse;

import app.settings3.ConfigParser;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.Settings2;
import app.settings3.Config;
import app.model.api.impl.local.entity.core.relation.Relation;
import app.model.api.impl.local.parser.relation.RelationParser;
import app.model.api.impl.remote.result.sync.relation.ContactListResult;

import com.google.common.collect.ImmutableList;

/**
 * Fills a ContactListResult from a contact sync response: relations from "rl", then users from
 * "ul".
 */
public final class ContactSyncParser extends ConfigParser {
    public static void parse(String response, ContactListResult result) throws ConfigException {
        fill(ConfigParser.unwrap(ConfigParser.parseRoot(response)), result);
    }

    /**
     * Without an "rl" object, the relation list and relation checksum of the result are left as
     * they were, not cleared.
     */
    private static void parseRelations(Config json, ContactListResult result) {
        if (Settings2.hasKey(json, "rl")) {
            Config relations = Settings2.getChildConfig(json, "rl");
            result.setRelationList(parseRelationList(Settings2.getConfigArray(relations, "l")));
            result.setRelationChecksum(Settings2.getLong(relations, "cs"));
        }
    }

    private static ImmutableList<Relation> parseRelationList(ConfigArray array) {
        ImmutableList.Builder builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.length(); i++) {
            builder.add(RelationParser.parse(Settings2.getConfig(array, i)));
        }
        return builder.build();
    }

    /**
     * The relation and user sections are independent, and either may be absent from a response.
     */
    private static void fill(Config json, ContactListResult result) {
        parseRelations(json, result);
        UserListParser.parse(json, result);
    }
}
