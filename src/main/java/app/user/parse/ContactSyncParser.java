package app.user.parse;

import app.base.common.lib.json.BaseResponseParser;
import app.base.common.lib.json.JsonArray;
import app.base.common.lib.json.JsonException;
import app.base.common.lib.json.JsonHelper;
import app.base.common.lib.json.JsonObject;
import app.model.api.impl.local.entity.core.relation.Relation;
import app.model.api.impl.local.parser.relation.RelationParser;
import app.model.api.impl.remote.result.sync.relation.ContactListResult;

import com.google.common.collect.ImmutableList;

/**
 * Fills a ContactListResult from a contact sync response: relations from "rl", then users from
 * "ul".
 */
public final class ContactSyncParser extends BaseResponseParser {
    public static void parse(String response, ContactListResult result) throws JsonException {
        fill(BaseResponseParser.extractData(BaseResponseParser.parseRoot(response)), result);
    }

    /**
     * Without an "rl" object, the relation list and relation checksum of the result are left as
     * they were, not cleared.
     */
    private static void parseRelations(JsonObject json, ContactListResult result) {
        if (JsonHelper.has(json, "rl")) {
            JsonObject relations = JsonHelper.getObject(json, "rl");
            result.setRelationList(parseRelationList(JsonHelper.getArray(relations, "l")));
            result.setRelationChecksum(JsonHelper.getLong(relations, "cs"));
        }
    }

    private static ImmutableList<Relation> parseRelationList(JsonArray array) {
        ImmutableList.Builder builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.length(); i++) {
            builder.add(RelationParser.parse(JsonHelper.getObjectAt(array, i)));
        }
        return builder.build();
    }

    /**
     * The relation and user sections are independent, and either may be absent from a response.
     */
    private static void fill(JsonObject json, ContactListResult result) {
        parseRelations(json, result);
        UserListParser.parse(json, result);
    }
}
