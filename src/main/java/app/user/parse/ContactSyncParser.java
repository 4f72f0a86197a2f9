/*
 * Fills a DetailHolder from a contact sync response. parse unwraps the root, and fill applies two
 * independent readers to the same object. Relations from "rl" go to items and end time, and users
 * from "ul" go to cards and start time through UserListParser.
 */
package app.user.parse;

import app.settings3.ConfigParser;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.Settings;
import app.settings3.Config;
import app.chat2.ChatParser;
import app.model.base.DetailHolder;
import app.model.chat.Chat;

import com.google.common.collect.ImmutableList;

/**
 * Fills a DetailHolder from a contact sync response: relations from "rl", then users from
 * "ul".
 */
public final class ContactSyncParser extends ConfigParser {
    public static void parse(String response, DetailHolder result) throws ConfigException {
        // Only root parsing can throw; the nested readers do not declare ConfigException.
        fill(ConfigParser.unwrap(ConfigParser.parseRoot(response)), result);
    }

    private static void parseRelations(Config json, DetailHolder result) {
        // Without "rl", the items and end time on the holder are left unchanged.
        if (Settings.hasKey(json, "rl")) {
            Config relations = Settings.getChildConfig(json, "rl");
            result.setItems(parseRelationList(Settings.getConfigArray(relations, "l")));
            result.setEndTime(Settings.getLong(relations, "cs"));
        }
    }

    private static ImmutableList<Chat> parseRelationList(ConfigArray array) {
        ImmutableList.Builder builder = new ImmutableList.Builder<>();
        for (int i = 0; i < array.length(); i++) {
            // Each relation entry is turned into a Chat by ChatParser, in array order.
            builder.add(ChatParser.parseChat(Settings.getConfig(array, i)));
        }
        return builder.build();
    }

    private static void fill(Config json, DetailHolder result) {
        // The two calls use disjoint setters, so their order does not change the result.
        parseRelations(json, result);
        UserListParser.parse(json, result);
    }
}
