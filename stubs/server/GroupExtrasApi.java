// Part of the local chat-server stand-in (see LocalServer): the group calls beyond those ChatApi
// answers itself, handed on here. The group's owner disbands it (rm/dr) or hands it to a member
// (rmm/to), its managers set who may join by its QR code or link (rm/erij), whether invitations
// need their approval (rm/eriuj) and whether admins are pinned (设置管理员置顶), mute a member for a
// while (rmm/dt; ChatSocket refuses a muted member's texts), pin (rs01/003) or delete (rs01/006)
// the announcement. The group's link (rm/gimu) holds its hash, which rm/gimui and surl/gibh
// resolve. How a member joined (rmm/giif) is noted when the member is added or joins. Members
// like or bomb one another (dy/lk, dy/rsn) and note others (rmm/sir). The shared images and videos
// (rm/gsm, prm/gsm), files (rm/gsf, prm/gsf) and links (rm/gsl, prm/gsl) of a group or a private
// chat are read from the messages the server keeps. The server makes no invitations that wait for
// approval, so rmm/grmiui and rmm/armiui find none.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class GroupExtrasApi {

    /** The protocol codes of the calls answered here, to their paths. */
    static final Map<String, String> CODES = new HashMap<>();

    static {
        CODES.put("rm01/c003", "rm/gsm");
        CODES.put("rm01/c004", "rm/gsl");
        CODES.put("rm01/c008", "rm/erij");
        CODES.put("rm01/c009", "rm/eriuj");
        CODES.put("rm01/c010", "rm/gimu");
        CODES.put("rm01/c011", "rm/gimui");
        CODES.put("rm01/c012", "rm/gsf");
        CODES.put("rm01/c014", "rm/dr");
        CODES.put("rm01/c015", "设置管理员置顶");
        CODES.put("rr01/d013", "rmm/dt");
        CODES.put("rr01/d016", "rmm/grmiui");
        CODES.put("rr01/d017", "rmm/armiui");
        CODES.put("rr01/d018", "rmm/to");
        CODES.put("rr01/d020", "rmm/sir");
        CODES.put("rr01/d021", "rmm/giif");
        CODES.put("pm01/f001", "prm/gsm");
        CODES.put("pm01/f002", "prm/gsl");
        CODES.put("pm01/f005", "prm/gsf");
        CODES.put("sl01/w001", "surl/gibh");
    }

    /** The paths answered here (the codes', and those the app sends as they are). */
    private static final java.util.Set<String> PATHS = new HashSet<>(CODES.values());

    static {
        PATHS.addAll(List.of("rs01/003", "rs01/004", "rs01/006", "dy/lk", "dy/rsn"));
    }

    /** The app's GroupEventType codes of the events sent here. */
    private static final int GROUP_OWNER_CHANGED = 124;
    private static final int GROUP_DISBANDED = 127;
    /** The app's JoinType values ("ertp"). */
    static final int BE_INVITED = 0;
    static final int QR_CODE = 1;
    /** The app's MessageContent.ContentType codes of the shared contents. */
    private static final int TEXT = 0;
    private static final int IMAGE = 1;
    private static final int VIDEO = 10;
    private static final int FILE = 11;
    /** The app's ImageVideoType values ("tp" of a shared image or video). */
    private static final int MEDIA_IMAGE = 1;
    private static final int MEDIA_VIDEO = 2;
    /** Answers the group and profile screens tell apart. */
    private static final int NOT_ALLOWED = 1007;
    private static final int NO_SUCH_CODE = 1009;
    private static final int NO_INVITING = 1011;
    private static final int BOMBED_ALREADY = 1204;
    private static final int LIKE_FIRST = 1206;
    private static final int LIKED_ALREADY = 1210;
    private static final Pattern LINK = Pattern.compile("https?://\\S+");

    private final Store store;
    private final ChatApi chat;

    GroupExtrasApi(Store store, ChatApi chat) {
        this.store = store;
        this.chat = chat;
    }

    /** The answer to a call handled here, or null for a call that is not. */
    JsonObject handle(Store.User me, String path, Req req, List<Store.Msg> outgoing) {
        if (!PATHS.contains(path)) {
            return null;
        }
        switch (path) {
            case "rm/gimui":
            case "surl/gibh": {
                Store.Group group = byHash(req.str(path.equals("rm/gimui") ? "hash" : "shash"));
                if (group == null) {
                    return ChatApi.error(NO_SUCH_CODE, "No group has this code.");
                }
                return ChatApi.merge(ChatApi.ok(), chat.groupRecord(group, me));
            }
            case "prm/gsm":
            case "prm/gsf":
            case "prm/gsl":
                return shared(me, path, req);
            default:
                break;
        }
        Store.Group group = store.groups.get(req.lng("rid", -1));
        if (group == null || !group.members.contains(me.uid)) {
            return ChatApi.error(ChatApi.FAIL, "Not a member.");
        }
        boolean manager = group.owner == me.uid || group.admins.contains(me.uid);
        switch (path) {
            case "rm/gsm":
            case "rm/gsf":
            case "rm/gsl":
                return shared(me, path, req);
            case "rm/gimu": {
                if (!allowsInviting(group)) {
                    return ChatApi.error(NO_INVITING, "This group takes no one by its code.");
                }
                JsonObject answer = ChatApi.ok();
                answer.addProperty("url", store.address + "g/" + group.hash);
                answer.addProperty("surl", store.address + "g/" + group.hash);
                answer.addProperty("hash", group.hash);
                return answer;
            }
            case "rmm/giif": {
                JsonObject answer = ChatApi.ok();
                JsonObject joined = group.joined.get(req.lng("uid", -1));
                if (joined != null) {
                    long by = joined.get("fuid").getAsLong();
                    answer.addProperty("fuid", by);
                    answer.addProperty("funk", store.users.get(by).unk);
                    answer.addProperty("furmk", group.remarks.getOrDefault(by, ""));
                    answer.add("ertp", joined.get("ertp"));
                }
                return answer;
            }
            case "rmm/sir":
                group.notes.computeIfAbsent(me.uid, k -> new HashMap<>()).put(req.lng("uid", -1), req.str("rmk"));
                return ChatApi.ok();
            case "dy/lk":
                return like(me, group, req.lng("uid", -1));
            case "dy/rsn":
                return bomb(me, group, req);
            case "rmm/grmiui":
            case "rmm/armiui":
                return ChatApi.error(ChatApi.FAIL, "No such invitation.");
            case "rs01/004":
                // The announcement was read: nothing to keep.
                return group.noticeTime == req.lng("id", -1) ? ChatApi.ok() : ChatApi.error(ChatApi.FAIL, "No such announcement.");
            default:
                break;
        }
        if (!manager) {
            return ChatApi.error(ChatApi.FAIL, "Only the owner or an admin can do this.");
        }
        switch (path) {
            case "rm/erij":
            case "rm/eriuj":
                group.settings.addProperty(path.equals("rm/erij") ? "eijr" : "euijr", req.intg(path.equals("rm/erij") ? "eijr" : "euijr", 0));
                return ChatApi.merge(ChatApi.ok(), chat.groupRecord(group, me));
            case "设置管理员置顶":
                group.settings.addProperty("eamt", req.intg("eamt", 0));
                return ChatApi.ok();
            case "rmm/dt":
                return mute(group, req.lng("tuid", -1), req.lng("bti", 0));
            case "rs01/003":
            case "rs01/006":
                if (group.notice.isEmpty() || group.noticeTime != req.lng("id", -1)) {
                    return ChatApi.error(ChatApi.FAIL, "No such announcement.");
                }
                if (path.equals("rs01/003")) {
                    group.noticeTop = req.intg("et", 0);
                } else {
                    group.notice = "";
                    group.noticeTop = 0;
                }
                return ChatApi.ok();
            default:
                break;
        }
        if (group.owner != me.uid) {
            return ChatApi.error(ChatApi.FAIL, "Only the owner can do this.");
        }
        if (path.equals("rm/dr")) {
            outgoing.add(chat.event(group, me, GROUP_DISBANDED, List.of()));
            store.groups.remove(group.rid);
            LocalServer.log("group " + group.rid + " disbanded by " + me.uid);
            return ChatApi.ok();
        }
        // rmm/to: the group goes to another member.
        long to = req.lng("tuid", -1);
        if (to == me.uid || !group.members.contains(to)) {
            return ChatApi.error(ChatApi.FAIL, "Not a member.");
        }
        group.owner = to;
        group.admins.remove(to);
        outgoing.add(chat.event(group, me, GROUP_OWNER_CHANGED, List.of(to)));
        return ChatApi.ok();
    }

    /** Notes how a member came into the group: brought in by "fuid", in the way "ertp" (JoinType). */
    static void joined(Store.Group group, long uid, long by, int type) {
        JsonObject joined = new JsonObject();
        joined.addProperty("fuid", by);
        joined.addProperty("ertp", type);
        group.joined.put(uid, joined);
    }

    /** Whether a member's group texts are held back by a manager's mute (rmm/dt). */
    static boolean isMuted(Store.Group group, long uid) {
        return group.mutedUntil.getOrDefault(uid, 0L) > System.currentTimeMillis();
    }

    private Store.Group byHash(String hash) {
        for (Store.Group group : store.groups.values()) {
            if (group.hash.equals(hash)) {
                return allowsInviting(group) ? group : null;
            }
        }
        return null;
    }

    /** The group takes members by its code or link unless its managers turned that off ("eijr" 0). */
    private static boolean allowsInviting(Store.Group group) {
        JsonElement on = group.settings.get("eijr");
        return on == null || on.getAsString().matches("1|true");
    }

    /** rmm/dt {rid, tuid, bti}: the member may not write in the group for "bti" ms (0 lifts it). */
    private JsonObject mute(Store.Group group, long uid, long duration) {
        if (!group.members.contains(uid) || uid == group.owner || group.admins.contains(uid)) {
            return ChatApi.error(NOT_ALLOWED, "This member cannot be muted.");
        }
        group.mutedUntil.put(uid, System.currentTimeMillis() + Math.max(0, duration));
        return ChatApi.ok();
    }

    /** dy/lk {rid, uid}: the caller likes a member of the group, once. */
    private JsonObject like(Store.User me, Store.Group group, long uid) {
        if (uid == me.uid || !group.members.contains(uid)) {
            return ChatApi.error(NOT_ALLOWED, "You cannot like this member.");
        }
        if (!group.likes.computeIfAbsent(uid, k -> new HashSet<>()).add(me.uid)) {
            return ChatApi.error(LIKED_ALREADY, "Liked already.");
        }
        return ChatApi.ok();
    }

    /** dy/rsn {rid, uid, tp, rsn}: the caller bombs a member it liked, with a reason (tp 1), or takes it back (tp 0). */
    private JsonObject bomb(Store.User me, Store.Group group, Req req) {
        long uid = req.lng("uid", -1);
        Map<Long, String> bombs = group.bombs.computeIfAbsent(uid, k -> new HashMap<>());
        if (req.intg("tp", 0) == 0) {
            bombs.remove(me.uid);
            return ChatApi.ok();
        }
        if (!group.likes.getOrDefault(uid, Collections.emptySet()).contains(me.uid)) {
            return ChatApi.error(LIKE_FIRST, "Like this member first.");
        }
        if (bombs.containsKey(me.uid)) {
            return ChatApi.error(BOMBED_ALREADY, "Bombed already.");
        }
        bombs.put(me.uid, req.str("rsn"));
        return ChatApi.ok();
    }

    /**
     * The images and videos ("md"), files ("files") or links ("lnks") shared in a group ({rid}) or
     * in the private chat with a user ({fuid}), newest first: "pn" of them before the message
     * numbered by the list's id key, as the chat file screens' parsers read them; "ise" at the end.
     */
    private JsonObject shared(Store.User me, String path, Req req) {
        boolean group = path.startsWith("rm/");
        String kind = path.substring(path.length() - 1);
        String idKey = (group ? "r" : "pr") + kind + "id";
        long peer = req.lng(group ? "rid" : "fuid", -1);
        long before = req.lng(idKey, Long.MAX_VALUE);
        if (before <= 0) {
            before = Long.MAX_VALUE;
        }
        List<Store.Msg> messages = new ArrayList<>(store.messages.values());
        Collections.reverse(messages);
        JsonArray list = new JsonArray();
        int size = req.intg("pn", 20);
        boolean end = true;
        for (Store.Msg msg : messages) {
            boolean ours = group ? msg.rmtp == 0 && msg.to == peer
                    : msg.rmtp == 1 && ((msg.from == me.uid && msg.to == peer) || (msg.from == peer && msg.to == me.uid));
            JsonObject entry = ours && msg.seq < before ? entry(msg, kind) : null;
            if (entry == null) {
                continue;
            }
            if (list.size() == size) {
                end = false;
                break;
            }
            entry.addProperty(idKey, msg.seq);
            list.add(entry);
        }
        JsonObject answer = ChatApi.ok();
        answer.add(kind.equals("m") ? "md" : kind.equals("f") ? "files" : "lnks", list);
        answer.addProperty("ise", end);
        return answer;
    }

    /** A kept message as a shared image or video ("m"), file ("f") or links ("l"), or null when it is none. */
    private JsonObject entry(Store.Msg msg, String kind) {
        int type = msg.body.has("msgtp") ? msg.body.get("msgtp").getAsInt() : -1;
        JsonObject content = content(msg);
        JsonObject entry = new JsonObject();
        if (kind.equals("m") && (type == IMAGE || type == VIDEO)) {
            entry.addProperty("tp", type == IMAGE ? MEDIA_IMAGE : MEDIA_VIDEO);
            copy(content, entry, "url", "siz", "dur");
        } else if (kind.equals("f") && type == FILE) {
            copy(content, entry, "url", "siz", "fn");
        } else if (kind.equals("l") && type == TEXT) {
            JsonArray links = new JsonArray();
            Matcher found = LINK.matcher(content.has("t") ? content.get("t").getAsString() : "");
            while (found.find()) {
                JsonObject link = new JsonObject();
                link.addProperty("lnk", found.group());
                links.add(link);
            }
            if (links.size() == 0) {
                return null;
            }
            entry.add("lnkitms", links);
        } else {
            return null;
        }
        Store.User sender = store.users.get(msg.from);
        entry.addProperty("tmstp", msg.time);
        entry.addProperty("mscs", msg.seq);
        entry.addProperty("uuid", msg.body.has("uuid") ? msg.body.get("uuid").getAsString() : "");
        entry.addProperty("uid", msg.from);
        entry.addProperty("unk", sender == null ? "" : sender.unk);
        entry.addProperty("sig", sender == null ? "" : sender.sig);
        entry.addProperty("utp", sender == null ? 0 : sender.tp);
        return entry;
    }

    /** A message's content ("msg": its JSON, as text or as an object). */
    private static JsonObject content(Store.Msg msg) {
        JsonElement content = msg.body.get("msg");
        try {
            if (content != null && content.isJsonPrimitive()) {
                content = JsonParser.parseString(content.getAsString());
            }
        } catch (RuntimeException e) {
            content = null;
        }
        return content != null && content.isJsonObject() ? content.getAsJsonObject() : new JsonObject();
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
    }
}
