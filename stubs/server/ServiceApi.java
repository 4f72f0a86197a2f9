// Part of the local chat-server stand-in (see LocalServer): the app's service calls, which ChatApi
// hands on here. Before sign-in too: the client's address (sys/ip: this machine), the newest version
// (sys/cver: the one asking, so no update), the share address (sys/dmn: this server), the install
// count (stats/i), and the reports the app files (connection failures srv/cfl, errors rpt/*, mb/ub,
// the clock auth/ct), which are logged. Ads are an outside service: GetAdvertisement and
// WithOutTokenAdver answer no ads, SaveAdvertisementData takes the count. Signed in: the search by
// kind (search/searchByType: users by phone, number or nickname, groups by number or name), reports
// on users (ar/r, logged), the sticker shop (emt/*: no sticker packs here) and the recommended
// resources (ur01/a050: none).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ServiceApi {

    /** The protocol codes of the calls answered here, to their paths. */
    static final Map<String, String> CODES = new HashMap<>();

    static {
        CODES.put("sm02/i001", "sys/cver");
        CODES.put("sm02/i002", "sys/ip");
        CODES.put("sm02/i003", "sys/dmn");
        CODES.put("sr01/h004", "srv/cfl");
        CODES.put("ss02/n001", "stats/i");
        CODES.put("rt01/r001", "rpt/er");
        CODES.put("rt01/r002", "rpt/ur");
        CODES.put("rt01/r003", "rpt/srtl");
        CODES.put("rt01/r004", "rpt/nsrtl");
        CODES.put("at02/s001", "ar/r");
        CODES.put("me01/o002", "mb/ub");
        CODES.put("ah01/b007", "auth/ct");
        CODES.put("en01/p001", "emt/gemtsl");
        CODES.put("en01/p002", "emt/gemi");
        CODES.put("sh01/m002", "search/searchByType");
        CODES.put("ad001/001", "GetAdvertisement");
        CODES.put("ad001/002", "SaveAdvertisementData");
        CODES.put("ad001/003", "WithOutTokenAdver");
    }

    /** The app's SearchQuery.Kind values ("tp" of search/searchByType). */
    private static final int MOBILE_PHONE = 1;
    private static final int TALK_TALK_NUMBER = 2;
    private static final int NICKNAME = 3;
    private static final int ROOM_NUMBER = 4;
    /** How many results search/searchByType gives a page. */
    private static final int SEARCH_PAGE = 20;

    private final Store store;
    private final ChatApi chat;

    ServiceApi(Store store, ChatApi chat) {
        this.store = store;
        this.chat = chat;
    }

    /** The answer to a call that needs no sign-in, or null for a call not handled here. */
    JsonObject open(String path, Req req) {
        JsonObject answer = ChatApi.ok();
        switch (path) {
            case "sys/ip":
                answer.addProperty("ip", "127.0.0.1");
                return answer;
            case "sys/cver":
                answer.addProperty("en", 0);
                answer.addProperty("ver", req.str("cver"));
                return answer;
            case "sys/dmn":
                answer.addProperty("shrwwwurl", store.address);
                return answer;
            case "GetAdvertisement":
            case "WithOutTokenAdver":
                return answer;
            case "stats/i":
            case "srv/cfl":
            case "rpt/er":
            case "rpt/ur":
            case "rpt/srtl":
            case "rpt/nsrtl":
            case "mb/ub":
            case "auth/ct":
            case "SaveAdvertisementData":
                LocalServer.log("report " + path + ": " + req.data);
                return answer;
            default:
                return null;
        }
    }

    /** The answer to a signed-in call handled here, or null for a call that is not. */
    JsonObject handle(Store.User me, String path, Req req) {
        JsonObject answer = ChatApi.ok();
        switch (path) {
            case "search/searchByType":
                return search(me, req);
            case "ar/r":
                if (!store.users.containsKey(req.lng("tuid", -1))) {
                    return ChatApi.error(ChatApi.NO_USER, "No such user.");
                }
                LocalServer.log("user " + me.uid + " reports user " + req.str("tuid") + ": " + req.data);
                return answer;
            case "emt/gemtsl":
                answer.add("l", new JsonArray());
                return answer;
            case "emt/gemi":
                return ChatApi.error(ChatApi.FAIL, "No such sticker pack.");
            case "ur01/a050":
                return answer;
            default:
                return null;
        }
    }

    /**
     * search/searchByType {tp, kw, pg}: users by phone, number (user id or user name) or nickname
     * under "ul", groups by number or name under "rl" (RelationParser), a page of them; "ise" once
     * the results end. A phone or number that is no one's is refused (2007).
     */
    private JsonObject search(Store.User me, Req req) {
        int kind = req.intg("tp", -1);
        String word = req.str("kw").trim();
        List<JsonObject> found = new ArrayList<>();
        if (kind == MOBILE_PHONE || kind == TALK_TALK_NUMBER || kind == NICKNAME) {
            for (Store.User user : store.users.values()) {
                boolean match = kind == MOBILE_PHONE ? word.equals(String.valueOf(user.mid)) || word.equals(user.cc + "" + user.mid)
                        : kind == TALK_TALK_NUMBER ? word.equals(String.valueOf(user.uid)) || word.equalsIgnoreCase(user.un)
                        : !word.isEmpty() && user.unk.contains(word);
                // A closed account (usr/da) keeps no number; bots never had one.
                if (match && (user.mid != 0 || user.tp != 0)) {
                    found.add(chat.userRecord(user, me));
                }
            }
        } else {
            for (Store.Group group : store.groups.values()) {
                if (kind == ROOM_NUMBER ? word.equals(String.valueOf(group.rid)) : !word.isEmpty() && group.rn.contains(word)) {
                    JsonObject record = chat.groupRecord(group, me);
                    record.addProperty("fmc", String.valueOf(group.members.size()));
                    record.addProperty("itd", group.notice);
                    found.add(record);
                }
            }
        }
        if (found.isEmpty() && (kind == MOBILE_PHONE || kind == TALK_TALK_NUMBER)) {
            return ChatApi.error(ChatApi.NO_USER, "No such user.");
        }
        int from = Math.max(0, req.intg("pg", 0)) * SEARCH_PAGE;
        JsonArray page = new JsonArray();
        for (JsonObject record : found.subList(Math.min(from, found.size()), Math.min(from + SEARCH_PAGE, found.size()))) {
            page.add(record);
        }
        JsonObject answer = ChatApi.ok();
        answer.add(kind >= ROOM_NUMBER ? "rl" : "ul", page);
        answer.addProperty("ofs", from + page.size());
        answer.addProperty("ise", from + SEARCH_PAGE >= found.size());
        return answer;
    }
}
