// Part of the local chat-server stand-in (see LocalServer): the calls about the signed-in account's
// own lists and settings, which ChatApi hands on here. The blacklist: usr/eb adds users to it or
// takes them off, usr/gbl lists it, user records carry "ib" for a user the viewer blacklisted, and
// ChatSocket refuses a private text between two users when one has the other on it.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AccountApi {

    /** The protocol codes of the calls answered here, to their paths. */
    static final Map<String, String> CODES = new HashMap<>();

    static {
        CODES.put("ur01/a007", "usr/eb");
        CODES.put("ur01/a008", "usr/gbl");
    }

    /** The app's DialogistBlockCode: the receiver has the sender on its blacklist, or the other way round. */
    static final int IN_DIALOGIST_BLACKLIST = 1;
    static final int DIALOGIST_IN_YOUR_BLACKLIST = 2;
    /** The app's BlacklistAction values ("tp" of usr/eb). */
    private static final int ADD_INTO_BLACKLIST = 0;
    private static final int REMOVE_FROM_BLACKLIST = 1;

    private final Store store;

    AccountApi(Store store) {
        this.store = store;
    }

    /** The answer to a call handled here, or null for a call that is not. */
    JsonObject handle(Store.User me, String path, Req req) {
        switch (path) {
            case "usr/eb":
                return editBlacklist(me, req);
            case "usr/gbl":
                return blacklist(me, req);
            default:
                return null;
        }
    }

    /**
     * The DialogistBlockCode of a private text from one user to another: 0 when neither has the
     * other on its blacklist.
     */
    static int blockCode(Store.User from, Store.User to) {
        if (to.blacklist.containsKey(from.uid)) {
            return IN_DIALOGIST_BLACKLIST;
        }
        return from.blacklist.containsKey(to.uid) ? DIALOGIST_IN_YOUR_BLACKLIST : 0;
    }

    /** usr/eb {tuids: "1,2", tp}: adds the users to the caller's blacklist (tp 0) or takes them off (tp 1). */
    private JsonObject editBlacklist(Store.User me, Req req) {
        int action = req.intg("tp", -1);
        List<Long> uids = req.ids("tuids");
        if (uids.isEmpty() || (action != ADD_INTO_BLACKLIST && action != REMOVE_FROM_BLACKLIST)) {
            return ChatApi.error(ChatApi.FAIL, "Give the users and what to do.");
        }
        for (long uid : uids) {
            if (uid == me.uid || !store.users.containsKey(uid)) {
                return ChatApi.error(ChatApi.NO_USER, "No such user.");
            }
        }
        for (long uid : uids) {
            if (action == ADD_INTO_BLACKLIST) {
                me.blacklist.putIfAbsent(uid, store.nextEntry++);
            } else {
                me.blacklist.remove(uid);
            }
        }
        return ChatApi.ok();
    }

    /**
     * usr/gbl {pn, id}: a page of "pn" entries of the caller's blacklist, newest first, those before
     * the entry "id" when it is given, as BlockListParser reads them ("ul": the entry "id", the
     * user's "uid", "unk" and "tp"); "ise" once the list is at its end.
     */
    private JsonObject blacklist(Store.User me, Req req) {
        long before = req.lng("id", Long.MAX_VALUE);
        List<Map.Entry<Long, Long>> entries = new ArrayList<>(me.blacklist.entrySet());
        Collections.reverse(entries);
        entries.removeIf(e -> e.getValue() >= before);
        int size = Math.min(entries.size(), Math.max(0, req.intg("pn", entries.size())));
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> entry : entries.subList(0, size)) {
            Store.User user = store.users.get(entry.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("id", entry.getValue());
            item.addProperty("uid", user.uid);
            item.addProperty("unk", user.unk);
            item.addProperty("tp", user.tp);
            list.add(item);
        }
        JsonObject answer = ChatApi.ok();
        answer.add("ul", list);
        answer.addProperty("ise", size == entries.size());
        return answer;
    }
}
