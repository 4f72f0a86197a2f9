/*
 * Builds a TicketGroup's item list from the raw payload's "ul" array, one item per user element in
 * payload order. The group's items are then replaced with the resulting immutable list.
 */
package app.profile.parse2;

import app.settings3.Config;
import app.settings3.ConfigException;
import app.settings3.ConfigParser;
import app.settings3.Settings;
import app.ticket.model.TicketGroup;
import app.user.model.User;

import com.google.common.collect.ImmutableList;

public final class UserListParser extends ConfigParser {

    public static void parseUserList(String payload, TicketGroup card) throws ConfigException {
        final var envelope = ConfigParser.parseConfig(payload);
        final var users = Settings.getConfigArray(envelope, "ul");
        final var builder = new ImmutableList.Builder<TicketGroup.TicketGroupItem>();
        for (int index = 0; index < users.length(); index++) {
            final var entry = parseUserEntry(Settings.getConfig(users, index));
            builder.add(entry);
        }
        card.setGroupItems(builder.build());
    }

    private static TicketGroup.TicketGroupItem parseUserEntry(Config body) {
        final long uid = Settings.getLong(body, "uid");
        // un, unk and pt stay null when absent, while sig and des fall back to empty strings. A
        // missing "tp" passes -1 to UserType.from.
        final String un = Settings.getStringOrNull(body, "un");
        final String unk = Settings.getStringOrNull(body, "unk");
        final String pt = Settings.getStringOrNull(body, "pt");
        final String sig = Settings.getStringOrEmpty(body, "sig");
        final User.UserType tp = User.UserType.from(Settings.getIntOrNegativeOne(body, "tp"));
        final String des = Settings.getStringOrEmpty(body, "des");
        return new TicketGroup.TicketGroupItem(uid, un, unk, pt, sig, tp, des);
    }
}
