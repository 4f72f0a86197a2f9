package app.net.decode;

import app.settings3.BaseDecoder;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.Settings;
import app.ticket.model.TicketList;

import java.util.ArrayList;
import java.util.List;

/**
 * Decodes the "ul" array of a user-list reply into ticket items on the given list.
 */
public final class UserListDecoder extends BaseDecoder {

    public static void loadUserList(final String json, final TicketList targetUids)
            throws ConfigException {
        final Config config = parseConfig(json);
        final ConfigArray userListcfg = Settings.getConfigArray(config, "ul");
        parseUserList(userListcfg, targetUids);
    }

    /**
     * The items are collected into a new list and handed over in one setItems call. An empty array
     * gives an empty list. If reading any element throws, setItems is never reached and the target
     * keeps its previous items.
     */
    private static void parseUserList(final ConfigArray userListcfg, final TicketList targetUids) {
        final List<TicketList.TicketItem> result = new ArrayList<>();
        for (int i = 0; i < userListcfg.length(); ++i) {
            final Config element = Settings.getConfig(userListcfg, i);
            final long id = Settings.getLong(element, "id");
            final long uid = Settings.getLong(element, "uid");
            final String unk = Settings.getStringOrEmpty(element, "unk");
            final TicketList.TicketItem userInfo = new TicketList.TicketItem(id, uid, unk);
            result.add(userInfo);
        }
        targetUids.setItems(result);
    }
}
