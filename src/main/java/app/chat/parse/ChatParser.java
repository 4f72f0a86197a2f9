/*
 * Turns a config array of chat entries into an immutable list of sync snapshots, one for each
 * entry whose "rmtp" type is private or group. Each entry goes through the same steps: read its
 * id, collect the plain "dcs" ids and the versioned "gdcs" entries, then drop from the plain set
 * any id already covered by a versioned entry. Both chat kinds share the parsing helpers and
 * differ only in which key holds the id and which type the snapshot carries.
 */
package app.chat.parse;

import app.chat.type.ChatType;
import app.util.mapping.IdLists;
import app.feed.model.SyncSnapshot;
import app.log.AsyncLog;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.Settings;
import app.sync3.VersionedItem;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

final class ChatParser extends Settings {

    private static boolean hasDcs(Config config) {
        return config.hasKey("dcs");
    }

    private static boolean hasGdcs(Config config) {
        return config.hasKey("gdcs");
    }

    public static ImmutableList<SyncSnapshot> parseChats(ConfigArray csl) {
        ImmutableList.Builder<SyncSnapshot> snapshots = new ImmutableList.Builder<>();

        // Entries are handled in array order, and a type matching neither case adds no snapshot,
        // so the result can be shorter than the input.
        for (int i = 0; i < csl.length(); i++) {
            Config config = getConfig(csl, i);
            ChatType type = parseChatType(config);

            switch (type) {
                case PRIVATE_CHAT:
                    SyncSnapshot privateSync = parsePrivateChat(config);
                    snapshots.add(privateSync);

                    break;
                case GROUP_CHAT:
                    SyncSnapshot groupSync = parseGroupChat(config);
                    snapshots.add(groupSync);

                    break;
            }
        }

        return snapshots.build();
    }

    private static SyncSnapshot parseGroupChat(Config config) {
        long id = getLong(config, "rid");
        // Stays the immutable empty set when "dcs" is absent; removeAll on it then has nothing to
        // remove.
        Set<Long> dcs = Collections.emptySet();
        Set<VersionedItem> gdcs = Sets.newHashSet();

        if (hasDcs(config)) {
            dcs = parseDcs(config);
        }

        if (hasGdcs(config)) {
            gdcs = parseGdcs(config);
        }

        // dcs - gdcs
        dcs.removeAll(IdLists.collectIds(gdcs));

        return new SyncSnapshot(ChatType.GROUP_CHAT, id, dcs, gdcs);
    }

    private static SyncSnapshot parsePrivateChat(Config config) {
        // Private chats are keyed by "uid" where group chats use "rid"; everything else mirrors
        // parseGroupChat.
        long id = getLong(config, "uid");
        Set<Long> dcs = Collections.emptySet();
        Set<VersionedItem> gdcs = Sets.newHashSet();

        if (hasDcs(config)) {
            dcs = parseDcs(config);
        }

        if (hasGdcs(config)) {
            gdcs = parseGdcs(config);
        }

        // dcs - gdcs
        dcs.removeAll(IdLists.collectIds(gdcs));

        return new SyncSnapshot(ChatType.PRIVATE_CHAT, id, dcs, gdcs);
    }

    private static Set<Long> parseDcs(Config config) {
        Set<Long> dcs = new HashSet<>();
        ConfigArray dcsArray = getConfigArray(config, "dcs");

        for (int i = 0; i < dcsArray.length(); i++) {
            // An entry that cannot be read or is not a decimal long is logged and skipped, so one
            // bad id does not abort the whole chat.
            try {
                dcs.add(Long.parseLong(dcsArray.get(i).toString()));
            } catch (ConfigException e) {
                AsyncLog.exception(e);
            } catch (NumberFormatException e) {
                AsyncLog.exception(e);
            }
        }

        return dcs;
    }

    private static VersionedItem parseGdcsEntry(Config config) {
        long mid = getLong(config, "uid");
        // A missing "unk" value yields the empty string instead of failing, while "uid" and "mscs"
        // are read with getLong.
        String hash = getStringOrEmpty(config, "unk");
        long version = getLong(config, "mscs");

        return new VersionedItem(mid, version, hash);
    }

    private static Set<VersionedItem> parseGdcs(Config config) {
        // Held in a hash set, so entries equal under VersionedItem's equality collapse into one.
        Set<VersionedItem> gdcs = Sets.newHashSet();
        ConfigArray gdcsArray = getConfigArray(config, "gdcs");

        for (int i = 0; i < gdcsArray.length(); i++) {
            Config next = getConfig(gdcsArray, i);
            gdcs.add(parseGdcsEntry(next));
        }

        return gdcs;
    }

    private static ChatType parseChatType(Config config) {
        // A missing "rmtp" key becomes -1 before the ChatType lookup.
        int type = getIntOrNegativeOne(config, "rmtp");
        return ChatType.from(type);
    }

}
