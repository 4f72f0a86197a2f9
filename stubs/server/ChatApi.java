// Part of the local chat-server stand-in (see LocalServer): the chat server's HTTP calls. The app
// posts each to the server address followed by the call's protocol code (ApiEndpoint.ProtocolMap,
// e.g. "ur01/a003" for "usr/lg"; a path with no code is sent as it is), as a form: "data" (the
// JSON body; calls made after sign-in carry the token "tk" in it), "uid", "uuid" and "cpt". The
// answer is a JSON object with the result "r" (0 success, else the reason) and the message "m";
// the call's own fields sit beside them, where the app's parsers read them (ConfigParser takes
// the top level when there is no "data" object); the few calls whose code reads a "data" object
// get one.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ChatApi {

    /** The protocol codes of the calls answered here, to their paths. */
    private static final Map<String, String> CODES = new HashMap<>();

    static {
        CODES.put("ur01/a002", "usr/reg");
        CODES.put("ur01/a003", "usr/lg");
        CODES.put("ur01/a004", "usr/lo");
        CODES.put("ur01/a010", "usr/e");
        CODES.put("ur01/a012", "usr/i");
        CODES.put("ur01/a018", "usr/lod");
        CODES.put("ur01/a024", "usr/gibh");
        CODES.put("ur01/a025", "usr/bp");
        CODES.put("ur01/a029", "usr/cp");
        CODES.put("ur01/a039", "usr/sbun");
        CODES.put("ur01/a040", "usr/sun");
        CODES.put("ur01/a041", "usr/ab");
        CODES.put("ur01/a046", "获取用户标签");
        CODES.put("ur01/a047", "获取用户资料");
        CODES.put("ah01/b006", "auth/rt");
        CODES.put("rm01/c001", "rm/c");
        CODES.put("rm01/c002", "rm/e");
        CODES.put("rm01/c017", "获取群资料");
        CODES.put("rr01/d001", "rmm/a");
        CODES.put("rr01/d002", "rmm/q");
        CODES.put("rr01/d003", "rmm/k");
        CODES.put("rr01/d004", "rmm/ml");
        CODES.put("rr01/d008", "rmm/j");
        CODES.put("rr01/d009", "rmm/sr");
        CODES.put("rr01/d010", "rmm/gtadmn");
        CODES.put("rr01/d011", "rmm/addadmn");
        CODES.put("rr01/d012", "rmm/cncladmn");
        CODES.put("rr01/d014", "rmm/fllw");
        CODES.put("rr01/d015", "rmm/cnclfllw");
        CODES.put("rr01/d019", "rmm/gqrmm");
        CODES.put("rm01/c016", "获取群标签");
        CODES.put("ur01/a013", "usr/gus");
        CODES.put("ss01/e001", "sms/sc");
        CODES.put("ss01/e002", "sms/cc");
        CODES.put("sr01/h001", "srv/gsi");
        CODES.put("sr01/h002", "srv/ngsi");
        CODES.put("ct02/l002", "ct/doc");
        CODES.put("ct02/l004", "ct/ia");
        CODES.put("ct02/l005", "ct/ao");
        CODES.put("ct01/j002", "cht/gcl");
        CODES.put("ct02/l006", "ct/sr");
        CODES.put("ct02/l007", "searchContentAddPerson");
        CODES.put("rs01/001", "rms/sbrdcstmsg");
        CODES.put("rs01/002", "rms/gbrdcstmsg");
        CODES.put("sm02/i006", "system/getSystemConfigList");
        CODES.putAll(AccountApi.CODES);
        CODES.putAll(GroupExtrasApi.CODES);
        CODES.putAll(ServiceApi.CODES);
    }

    /** Result codes the app's screens tell apart (login and verification screens). */
    static final int FAIL = 1;
    static final int TOKEN_EXPIRED = 3;
    static final int WRONG_CODE = 2009;
    /** The code screens take five digits. */
    private static final int CODE_DIGITS = 5;
    static final int NO_USER = 2007;
    static final int NOT_REGISTERED = 2021;

    /** The app's MessageContent.ContentType.SYSTEM and GroupEventType codes. */
    private static final int SYSTEM = 5;
    private static final int INVITED = 100;
    private static final int JOINED = 101;
    private static final int QUIT = 102;
    private static final int KICKED = 103;
    private static final int ADMIN_ADDED = 113;
    private static final int ADMIN_REMOVED = 114;
    /** How many members who left rmm/gqrmm lists at once. */
    private static final int LEFT_PAGE = 20;

    private final Store store;
    private final ChatSocket socket;
    private final PayApi pay;
    private final GroupActivity activity;
    private final AccountApi account;
    private final ServiceApi services;
    private final GroupExtrasApi groups;

    ChatApi(Store store, ChatSocket socket, PayApi pay) {
        this.store = store;
        this.activity = new GroupActivity(store);
        this.account = new AccountApi(store);
        this.services = new ServiceApi(store, this);
        this.groups = new GroupExtrasApi(store, this);
        this.socket = socket;
        this.pay = pay;
    }

    static String path(String requested) {
        return CODES.getOrDefault(requested, requested);
    }

    JsonObject handle(String path, Req req) {
        List<Store.Msg> outgoing = new ArrayList<>();
        Map<Long, JsonObject> changed = new HashMap<>();
        JsonObject answer;
        synchronized (store) {
            answer = call(path, req, outgoing);
            for (Store.User user : store.users.values()) {
                JsonObject notice = socket.isOnline(user.uid) ? changes(user) : null;
                if (notice != null) {
                    changed.put(user.uid, notice);
                }
            }
            store.save();
        }
        for (Store.Msg msg : outgoing) {
            socket.deliver(msg);
        }
        changed.forEach((uid, notice) -> socket.send(uid, ChatSocket.tagged("HM", notice)));
        return answer;
    }

    /**
     * The changed-data part of a history answer (HM, as SyncResponseParser reads it) for a user
     * whose contacts ("uich") or chats ("rich") changed since the user last listed them
     * (cht/gcl) or was told: each changed part with "cs" -1, on which the app lists its data
     * again (ChatSessionHandler.postDataChangeEvent); "cs" the server's last message number. Null when
     * nothing changed. The server tells a connected user at once, anyone else at sign-in.
     */
    JsonObject changes(Store.User user) {
        JsonObject lists = lists(user);
        long users = lists.getAsJsonObject("ul").get("cs").getAsLong();
        long chats = lists.getAsJsonObject("rl").get("cs").getAsLong();
        JsonObject data = new JsonObject();
        if (users != user.usersListed) {
            data.add("uich", changedPart());
        }
        if (chats != user.chatsListed) {
            data.add("rich", changedPart());
        }
        if (data.size() == 0) {
            return null;
        }
        user.usersListed = users;
        user.chatsListed = chats;
        data.addProperty("cs", store.nextSeq - 1);
        JsonObject answer = new JsonObject();
        answer.addProperty("r", 0);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject changedPart() {
        JsonObject part = new JsonObject();
        part.addProperty("cs", -1);
        return part;
    }

    private JsonObject call(String path, Req req, List<Store.Msg> outgoing) {
        switch (path) {
            case "sms/sc":
                return sendCode(req);
            case "sms/cc":
                return checkCode(req);
            case "usr/reg":
                return register(req);
            case "usr/lg":
                return login(req);
            case "auth/rt":
                return refresh(req);
            case "srv/gsi":
            case "srv/ngsi":
                return servers();
            default:
                JsonObject open = account.open(path, req);
                if (open == null) {
                    open = services.open(path, req);
                }
                if (open != null) {
                    return open;
                }
                break;
        }
        Store.User me = store.byToken(req.str("tk"));
        if (me == null) {
            return error(TOKEN_EXPIRED, "Sign in again.");
        }
        me.lastSeen = System.currentTimeMillis();
        account.seen(me, req);
        switch (path) {
            case "usr/lo":
                store.tokens.remove(req.str("tk"));
                return ok();
            case "usr/lod": {
                String keep = req.str("tk");
                store.tokens.entrySet().removeIf(e -> e.getValue() == me.uid && !e.getKey().equals(keep));
                return ok();
            }
            case "usr/sun":
                return setUserName(me, req);
            case "usr/bp":
            case "usr/cp":
                return setPassword(me, req);
            case "usr/e":
                return editProfile(me, req);
            case "usr/i":
            case "usr/gus":
            case "获取用户资料":
            case "usr/gibh": {
                Store.User user = req.data.size() <= 1 ? me : target(req, me);
                if (user == me) {
                    JsonObject answer = merge(ok(), userRecord(me, me));
                    account.ownFields(me, answer);
                    return answer;
                }
                return user == null ? error(NO_USER, "No such user.") : merge(ok(), userRecord(user, me));
            }
            case "usr/sbun":
                return search(me, req);
            case "searchContentAddPerson":
            case "usr/ab":
            case "ct/ao":
                return addContact(me, req);
            case "cht/gcl":
                return chatsAndContacts(me);
            case "ct/ia":
                return importContacts(req);
            case "ct/doc": {
                Store.User user = target(req, me);
                if (user != null) {
                    me.contacts.remove(user.uid);
                }
                return ok();
            }
            case "ct/sr": {
                Store.User user = target(req, me);
                if (user == null || !me.contacts.containsKey(user.uid)) {
                    return error(NO_USER, "Not in your contacts.");
                }
                me.contacts.put(user.uid, req.str("rmk"));
                JsonObject answer = ok();
                answer.addProperty("py", req.str("rmk"));
                answer.addProperty("pys", req.str("rmk"));
                return answer;
            }
            case "rm/c":
                return createGroup(me, req, outgoing);
            case "rm/e":
                return editGroup(me, req);
            case "获取群资料": {
                // The group page (RoomInfoParser) reads the member count "fmc" and the notice "itd".
                Store.Group group = store.groups.get(req.lng("rid", -1));
                if (group == null) {
                    return error(FAIL, "No such group.");
                }
                JsonObject answer = merge(ok(), groupRecord(group, me));
                answer.addProperty("fmc", String.valueOf(group.members.size()));
                answer.addProperty("itd", group.notice);
                return answer;
            }
            case "rmm/ml": {
                Store.Group group = store.groups.get(req.lng("rid", -1));
                return group == null ? error(FAIL, "No such group.") : withMemberList(merge(ok(), groupRecord(group, me)), group);
            }
            case "rmm/a":
                return addMembers(me, req, outgoing);
            case "rmm/j":
                return join(me, req, outgoing);
            case "rmm/k":
            case "rmm/q":
                return leave(me, req, path.equals("rmm/q"), outgoing);
            case "rmm/sr": {
                Store.Group group = memberOf(me, req);
                if (group == null) {
                    return error(FAIL, "Not a member.");
                }
                group.remarks.put(me.uid, req.str("rmk"));
                return ok();
            }
            case "rmm/gtadmn":
            case "rmm/addadmn":
            case "rmm/cncladmn":
                return admins(me, req, path, outgoing);
            case "rmm/gqrmm":
                return leftMembers(me, req);
            case "rmm/fllw":
            case "rmm/cnclfllw":
                return follow(me, req, path.equals("rmm/fllw"));
            case "获取群标签":
                return groupTags(req);
            case "rs01/007": {
                // One announcement of the group by its id (GetGroupBanner; BroadcastDataParser reads "brdcstdata").
                Store.Group group = memberOf(me, req);
                if (group == null || group.notice.isEmpty() || group.noticeTime != req.lng("id", -1)) {
                    return error(FAIL, "No such announcement.");
                }
                JsonObject entry = announcement(group);
                entry.addProperty("pt", store.users.get(group.noticeBy).pt);
                JsonObject answer = ok();
                answer.add("brdcstdata", entry);
                return answer;
            }
            case "dy/rpt":
                return activity.rank(me, req);
            case "dy/dtl":
                return activity.detail(me, req);
            case "rms/sbrdcstmsg":
                return announce(me, req, outgoing);
            case "rms/gbrdcstmsg":
                return announcements(me, req);
            case "system/getSystemConfigList":
                return systemConfig(me);
            case "获取用户标签":
                return userTags(req);
            default:
                if (path.startsWith("csh/") || path.startsWith("cshlg/") || path.equals("usr/cntrnsfrcsh")) {
                    return pay.cashCall(me, path, req);
                }
                if (path.startsWith(KeysApi.PATH)) {
                    return KeysApi.handle(store, me, path.substring(KeysApi.PATH.length()), req);
                }
                JsonObject handled = account.handle(me, path, req);
                if (handled == null) {
                    handled = groups.handle(me, path, req, outgoing);
                }
                if (handled == null) {
                    handled = services.handle(me, path, req);
                }
                if (handled != null) {
                    return handled;
                }
                LocalServer.log("http: " + path + " is not provided by the local server");
                return error(FAIL, "Not provided by the local server: " + path);
        }
    }

    // ---- accounts

    /** sms/sc {cc, mid, sc, tp, rs}: makes a code and "sends" it (to the console). */
    private JsonObject sendCode(Req req) {
        int cc = req.intg("cc", -1);
        long mid = req.lng("mid", -1);
        if (cc < 0 || mid < 0) {
            return error(FAIL, "Give a phone number.");
        }
        String code = Store.randomDigits(CODE_DIGITS);
        store.smsCodes.put(Store.phone(cc, mid), code);
        LocalServer.log("SMS to +" + cc + " " + mid + ": verification code " + code);
        Store.User user = store.byPhone(cc, mid);
        JsonObject answer = ok();
        answer.addProperty("hp", 1);
        answer.addProperty("hr", user != null ? 1 : 0);
        answer.addProperty("hl", user != null && !user.pwd.isEmpty() ? 1 : 0);
        return answer;
    }

    /** sms/cc {cc, mid, vc, tp}: checks the last code sent to the phone. */
    private JsonObject checkCode(Req req) {
        int cc = req.intg("cc", -1);
        long mid = req.lng("mid", -1);
        if (!codeMatches(cc, mid, req.str("vc"))) {
            return error(WRONG_CODE, "The verification code is wrong.");
        }
        store.verifiedPhones.add(Store.phone(cc, mid));
        Store.User user = store.byPhone(cc, mid);
        JsonObject answer = ok();
        answer.addProperty("hp", user != null && !user.pwd.isEmpty() ? 1 : 0);
        return answer;
    }

    private boolean codeMatches(int cc, long mid, String code) {
        String sent = store.smsCodes.get(Store.phone(cc, mid));
        return sent != null && sent.equals(code);
    }

    /**
     * usr/reg {cc, mid, unk (nickname), c (password), os, cid, pt, dv, di}: the phone must have
     * passed sms/cc first (or "c" is the code sent to it).
     */
    private JsonObject register(Req req) {
        int cc = req.intg("cc", -1);
        long mid = req.lng("mid", -1);
        String phone = Store.phone(cc, mid);
        boolean codeGiven = codeMatches(cc, mid, req.str("c"));
        if (!store.verifiedPhones.contains(phone) && !codeGiven) {
            return error(WRONG_CODE, "Verify the phone number first.");
        }
        if (store.byPhone(cc, mid) != null) {
            return error(FAIL, "This phone number is already registered.");
        }
        store.verifiedPhones.remove(phone);
        store.smsCodes.remove(phone);
        Store.User user = store.create(cc, mid, req.str("unk"), codeGiven ? "" : req.str("c"));
        user.pt = req.str("pt");
        LocalServer.log("registered user " + user.uid + " (+" + cc + " " + mid + ")");
        account.seen(user, req);
        return signedIn(user);
    }

    /**
     * usr/lg {cc, mid, di, dv, os, c, psw}: "c" is the SMS code just sent to the phone, or the
     * account's password; without "c", the call carries the session's token "tk".
     */
    private JsonObject login(Req req) {
        Store.User user = store.byPhone(req.intg("cc", -1), req.lng("mid", -1));
        String credential = req.str("c");
        if (credential.isEmpty()) {
            Store.User byToken = store.byToken(req.str("tk"));
            if (byToken == null || byToken != user) {
                return error(TOKEN_EXPIRED, "Sign in again.");
            }
            return signedIn(user);
        }
        if (user == null) {
            return error(NO_USER, "This phone number is not registered.");
        }
        if (codeMatches(user.cc, user.mid, credential)) {
            store.smsCodes.remove(Store.phone(user.cc, user.mid));
        } else if (user.pwd.isEmpty() || !user.pwd.equals(credential)) {
            // Five digits are a code: the password screens take 6 to 18 characters.
            return credential.matches("\\d{" + CODE_DIGITS + "}") ? error(WRONG_CODE, "The code is wrong.")
                    : error(AccountApi.WRONG_PASSWORD, "The password is wrong.");
        }
        LocalServer.log("user " + user.uid + " signed in");
        account.seen(user, req);
        return signedIn(user);
    }

    /** auth/rt {rt}: a new token for a refresh token. */
    private JsonObject refresh(Req req) {
        Long uid = store.refreshTokens.get(req.str("rt"));
        if (uid == null) {
            return error(TOKEN_EXPIRED, "Sign in again.");
        }
        store.refreshTokens.remove(req.str("rt"));
        return signedIn(store.users.get(uid));
    }

    /** What UserProfileParser / AppSettingsParser read after sign-up and sign-in. */
    private JsonObject signedIn(Store.User user) {
        JsonObject answer = merge(ok(), userRecord(user, user));
        account.ownFields(user, answer);
        answer.addProperty("tk", store.newToken(store.tokens, user.uid));
        answer.addProperty("rtk", store.newToken(store.refreshTokens, user.uid));
        answer.addProperty("trt", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
        answer.addProperty("ct", System.currentTimeMillis());
        answer.addProperty("peml", "+" + user.cc + " " + user.mid);
        answer.addProperty("eml", user.eml);
        answer.add("rrmk", remarks(user));
        return answer;
    }

    private JsonArray remarks(Store.User user) {
        JsonArray remarks = new JsonArray();
        for (Map.Entry<Long, String> contact : user.contacts.entrySet()) {
            JsonObject remark = new JsonObject();
            remark.addProperty("uid", contact.getKey());
            remark.addProperty("rmk", contact.getValue());
            remarks.add(remark);
        }
        return remarks;
    }

    /** The socket servers (srv/ngsi, read by SkinAdParser): "skt" entries {h, p}. */
    private JsonObject servers() {
        JsonObject answer = ok();
        JsonArray skt = new JsonArray();
        JsonObject endpoint = new JsonObject();
        endpoint.addProperty("h", "127.0.0.1");
        endpoint.addProperty("p", socket.port());
        skt.add(endpoint);
        answer.add("skt", skt);
        answer.add("ad", new JsonArray());
        return answer;
    }

    private JsonObject setUserName(Store.User me, Req req) {
        String name = req.str("un").trim();
        for (Store.User other : store.users.values()) {
            if (other != me && !name.isEmpty() && name.equalsIgnoreCase(other.un)) {
                return error(FAIL, "This user name is taken.");
            }
        }
        me.un = name;
        return ok();
    }

    /**
     * usr/bp {pwd} and usr/cp {opwd, npwd} (PasswordChangeParams): the old password must match,
     * unless there is none yet or the phone has just passed sms/cc.
     */
    private JsonObject setPassword(Store.User me, Req req) {
        String password = req.has("npwd") ? req.str("npwd") : req.str("pwd");
        boolean verified = store.verifiedPhones.remove(Store.phone(me.cc, me.mid));
        if (!verified && !me.pwd.isEmpty() && !me.pwd.equals(req.str("opwd"))) {
            return error(WRONG_CODE, "The old password is wrong.");
        }
        if (password.isEmpty()) {
            return error(FAIL, "Give a password.");
        }
        me.pwd = password;
        return ok();
    }

    private JsonObject editProfile(Store.User me, Req req) {
        if (req.has("unk")) me.unk = req.str("unk");
        if (req.has("pt")) me.pt = req.str("pt");
        if (req.has("sig")) me.sig = req.str("sig");
        if (req.has("des")) me.des = req.str("des");
        if (req.has("rg")) me.rg = req.str("rg");
        if (req.has("tag")) me.tag = req.str("tag");
        if (req.has("eml")) me.eml = req.str("eml");
        if (req.has("age")) me.age = req.intg("age", 0);
        if (req.has("sex")) me.sex = req.intg("sex", 0);
        if (req.has("csl")) me.csl = req.intg("csl", 0);
        return merge(ok(), userRecord(me, me));
    }

    // ---- users and contacts

    /** The user a call is about: by id ("fuid", "tuid", "duid", "uid" in the body), user name, or phone. */
    private Store.User target(Req req, Store.User me) {
        for (String key : new String[]{"fuid", "tuid", "duid", "uid"}) {
            if (req.has(key)) {
                return store.users.get(req.lng(key, -1));
            }
        }
        List<Store.User> found = find(req);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<Store.User> find(Req req) {
        List<Store.User> found = new ArrayList<>();
        for (String key : new String[]{"un", "unk", "kw", "key", "hash", "mid", "m"}) {
            String wanted = req.str(key).trim();
            if (!req.has(key) || wanted.isEmpty()) {
                continue;
            }
            String digits = wanted.replaceAll("\\D", "");
            for (Store.User user : store.users.values()) {
                boolean phone = digits.equals(String.valueOf(user.mid)) || digits.equals(user.cc + "" + user.mid);
                if ((phone || wanted.equalsIgnoreCase(user.un) || wanted.equals(String.valueOf(user.uid))
                        || (key.equals("unk") && wanted.equals(user.unk))) && !found.contains(user)) {
                    found.add(user);
                }
            }
        }
        return found;
    }

    /**
     * usr/sbun: the users found, as the app's search reads them ("ul").
     */
    private JsonObject search(Store.User me, Req req) {
        JsonArray list = new JsonArray();
        for (Store.User user : find(req)) {
            list.add(userRecord(user, me));
        }
        JsonObject answer = ok();
        answer.add("ul", list);
        return answer;
    }

    /**
     * ct/ia {mids: [{n, m}]}: the spelling the contact list sorts each imported name by ("p", and
     * "ps" for its initials); as with ct/sr, a name is its own spelling here.
     */
    private JsonObject importContacts(Req req) {
        JsonArray spellings = new JsonArray();
        for (JsonElement element : req.array("mids")) {
            JsonObject mid = element.getAsJsonObject();
            String name = mid.has("n") ? mid.get("n").getAsString() : "";
            JsonObject spelling = new JsonObject();
            spelling.addProperty("n", name);
            spelling.addProperty("p", name);
            spelling.addProperty("ps", name);
            spellings.add(spelling);
        }
        JsonObject answer = ok();
        answer.add("py", spellings);
        return answer;
    }

    /**
     * ct/ao, searchContentAddPerson (a name and a phone, or a user "fuid": the chat a profile or
     * card opens) and usr/ab (a bot "tuid"): the user joins the caller's contacts under the name,
     * and a person added has the caller among theirs (records tell with "icruc" that a user added
     * the viewer, with "im" that both did); 2021 for a phone no account has.
     */
    private JsonObject addContact(Store.User me, Req req) {
        Store.User user = target(req, me);
        if (user == null) {
            return error(NOT_REGISTERED, "This phone number has no account.");
        }
        if (user == me) {
            return error(FAIL, "This is you.");
        }
        me.contacts.put(user.uid, req.has("rmk") ? req.str("rmk") : req.str("n"));
        if (user.tp != Bots.BOT) {
            user.contacts.putIfAbsent(me.uid, "");
        }
        return merge(ok(), userRecord(user, me));
    }

    /** A user as the app's user parsers read it (AccountInfoParser, UserParser, ProfileDecoder, UserListParser). */
    /**
     * cht/gcl: the caller's chats "rl" (its groups, "rmtp" 0, and a private chat "rmtp" 1 with each
     * contact) and the records "ul" of the contacts and of the caller (the app keeps its own row
     * in its contact store, which SyncHelper.handleTokenUpdate updates), each list "l" with a
     * checksum "cs", as ContactSyncParser reads them.
     */
    private JsonObject chatsAndContacts(Store.User me) {
        JsonObject answer = merge(ok(), lists(me));
        me.usersListed = answer.getAsJsonObject("ul").get("cs").getAsLong();
        me.chatsListed = answer.getAsJsonObject("rl").get("cs").getAsLong();
        return answer;
    }

    private JsonObject lists(Store.User me) {
        JsonArray chats = new JsonArray();
        JsonArray users = new JsonArray();
        for (Store.Group group : store.groups.values()) {
            if (group.members.contains(me.uid)) {
                JsonObject chat = groupRecord(group, me);
                chat.addProperty("rmtp", 0);
                chats.add(chat);
            }
        }
        for (long uid : me.contacts.keySet()) {
            Store.User user = store.users.get(uid);
            if (user != null) {
                JsonObject chat = new JsonObject();
                chat.addProperty("rmtp", 1);
                chat.addProperty("suid", uid);
                chat.addProperty("buid", me.uid);
                chats.add(chat);
                users.add(userRecord(user, me));
            }
        }
        users.add(userRecord(me, me));
        JsonObject answer = new JsonObject();
        answer.add("rl", list(chats));
        answer.add("ul", list(users));
        return answer;
    }

    /** A list with its checksum "cs", which leaves out the online states and last-seen times: they move with every call. */
    private static JsonObject list(JsonArray items) {
        JsonObject list = new JsonObject();
        list.add("l", items);
        list.addProperty("cs", withoutPresence(items.deepCopy()).toString().hashCode() & 0x7fffffffL);
        return list;
    }

    private static JsonElement withoutPresence(JsonElement json) {
        if (json.isJsonObject()) {
            json.getAsJsonObject().remove("ol");
            json.getAsJsonObject().remove("lat");
            json.getAsJsonObject().entrySet().forEach(entry -> withoutPresence(entry.getValue()));
        } else if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(ChatApi::withoutPresence);
        }
        return json;
    }

    JsonObject userRecord(Store.User user, Store.User viewer) {
        JsonObject record = new JsonObject();
        record.addProperty("uid", user.uid);
        record.addProperty("tp", user.tp);
        record.addProperty("unk", user.unk);
        record.addProperty("py", user.unk);
        record.addProperty("pys", user.unk);
        record.addProperty("un", user.un);
        record.addProperty("pt", user.pt);
        record.addProperty("sig", user.sig);
        record.addProperty("des", user.des);
        record.addProperty("age", user.age);
        record.addProperty("sex", user.sex);
        record.addProperty("csl", user.csl);
        record.addProperty("rg", user.rg);
        record.addProperty("tag", user.tag);
        record.addProperty("ol", socket.isOnline(user.uid) ? 1 : 0);
        record.addProperty("lat", user.lastSeen);
        record.addProperty("ft", 0);
        if (viewer != null) {
            boolean contact = viewer.contacts.containsKey(user.uid);
            record.addProperty("im", contact && user.contacts.containsKey(viewer.uid) ? 1 : 0);
            record.addProperty("icrp", contact ? 1 : 0);
            record.addProperty("icruc", user.contacts.containsKey(viewer.uid) ? 1 : 0);
            // The contact flag the contact sync's user list carries (GeneralContactParser).
            record.addProperty("ic", contact ? 1 : 0);
            record.addProperty("ib", viewer.blacklist.containsKey(user.uid) ? 1 : 0);
            if (contact && !viewer.contacts.get(user.uid).isEmpty()) {
                // With its spelling, as the ct/sr answer gives it (GeneralContactParser needs all three).
                record.addProperty("rmk", viewer.contacts.get(user.uid));
                record.addProperty("rmkpy", viewer.contacts.get(user.uid));
                record.addProperty("rmkpys", viewer.contacts.get(user.uid));
            }
            if (contact || viewer == user) {
                record.addProperty("cc", user.cc);
                record.addProperty("mid", user.mid);
            }
            if (!account.showsLastSeen(user, viewer)) {
                record.remove("ol");
                record.remove("lat");
            }
        }
        if (user.tp == Bots.BOT) {
            Bots.describe(user, viewer, record);
        }
        return record;
    }

    // ---- groups

    /** rm/c {uids, rn, pt, rg, tag, mids}: the caller owns the new group; answered as ReceiptParser reads it. */
    private JsonObject createGroup(Store.User me, Req req, List<Store.Msg> outgoing) {
        Store.Group group = new Store.Group();
        group.rid = store.nextRid++;
        group.rn = req.str("rn");
        group.pt = req.str("pt");
        group.rg = req.str("rg");
        group.tag = req.str("tag");
        group.owner = me.uid;
        group.created = System.currentTimeMillis();
        group.hash = Store.randomHex(8);
        group.members.add(me.uid);
        for (long uid : req.ids("uids")) {
            if (store.users.containsKey(uid) && !group.members.contains(uid)) {
                group.members.add(uid);
                GroupExtrasApi.joined(group, uid, me.uid, GroupExtrasApi.BE_INVITED);
            }
        }
        store.groups.put(group.rid, group);
        outgoing.add(event(group, me, INVITED, group.members.subList(1, group.members.size())));
        LocalServer.log("group " + group.rid + " created by " + me.uid + " with " + group.members);
        return withMemberList(merge(ok(), groupRecord(group, me)), group);
    }

    /** rm/e {rid, ...}: the owner or an admin sets the group's name ("rn") or one of its switches. */
    private JsonObject editGroup(Store.User me, Req req) {
        Store.Group group = memberOf(me, req);
        if (group == null) {
            return error(FAIL, "Not a member.");
        }
        boolean changes = false;
        for (String key : req.data.keySet()) {
            if (!key.equals("rid") && !key.equals("tk")) {
                changes = true;
            }
        }
        if (changes && !isManager(group, me.uid)) {
            return error(FAIL, "Only the owner or an admin can change the group.");
        }
        for (Map.Entry<String, JsonElement> entry : req.data.entrySet()) {
            String key = entry.getKey();
            if (key.equals("rid") || key.equals("tk")) {
                continue;
            }
            if (key.equals("rn")) {
                group.rn = req.str("rn");
            } else if (key.equals("pt")) {
                group.pt = req.str("pt");
            } else {
                group.settings.add(key, entry.getValue());
            }
        }
        return merge(ok(), groupRecord(group, me));
    }

    private JsonObject addMembers(Store.User me, Req req, List<Store.Msg> outgoing) {
        Store.Group group = memberOf(me, req);
        if (group == null) {
            return error(FAIL, "Not a member.");
        }
        List<Long> added = new ArrayList<>();
        for (long uid : req.ids("uids")) {
            if (store.users.containsKey(uid) && !group.members.contains(uid)) {
                group.members.add(uid);
                GroupExtrasApi.joined(group, uid, me.uid, GroupExtrasApi.BE_INVITED);
                added.add(uid);
            }
        }
        if (!added.isEmpty()) {
            outgoing.add(event(group, me, INVITED, added));
        }
        return merge(ok(), groupRecord(group, me));
    }

    /** rmm/j {hash, rid, rs, jy}: joins by the group's link hash (or id). */
    private JsonObject join(Store.User me, Req req, List<Store.Msg> outgoing) {
        Store.Group group = store.groups.get(req.lng("rid", -1));
        for (Store.Group candidate : store.groups.values()) {
            if (candidate.hash.equals(req.str("hash"))) {
                group = candidate;
            }
        }
        if (group == null) {
            return error(FAIL, "No such group.");
        }
        if (!group.members.contains(me.uid)) {
            group.members.add(me.uid);
            GroupExtrasApi.joined(group, me.uid, me.uid, req.has("jy") ? req.intg("jy", GroupExtrasApi.QR_CODE) : GroupExtrasApi.QR_CODE);
            outgoing.add(event(group, me, JOINED, List.of(me.uid)));
        }
        return merge(ok(), groupRecord(group, me));
    }

    /** rmm/k {rid, tuid} (owner or admin) and rmm/q {rid} (oneself). */
    private JsonObject leave(Store.User me, Req req, boolean quit, List<Store.Msg> outgoing) {
        Store.Group group = memberOf(me, req);
        if (group == null) {
            return error(FAIL, "Not a member.");
        }
        long uid = quit ? me.uid : req.lng("tuid", -1);
        boolean allowed = isManager(group, me.uid) && uid != group.owner
                && (!group.admins.contains(uid) || me.uid == group.owner);
        if (!quit && !allowed) {
            return error(FAIL, "You cannot remove this member.");
        }
        if (!group.members.contains(uid)) {
            return error(FAIL, "Not a member.");
        }
        outgoing.add(event(group, me, quit ? QUIT : KICKED, List.of(uid)));
        group.members.remove(uid);
        group.admins.remove(uid);
        group.left.remove(uid);
        group.left.put(uid, System.currentTimeMillis());
        if (uid == group.owner && !group.members.isEmpty()) {
            group.owner = group.members.get(0);
        }
        return ok();
    }

    /**
     * rmm/gqrmm {rid, tmstp}: the members who left (newest first), a page of them before the time
     * "tmstp" when it is given; "ise" once the list is at its end.
     */
    private JsonObject leftMembers(Store.User me, Req req) {
        Store.Group group = memberOf(me, req);
        if (group == null) {
            return error(FAIL, "Not a member.");
        }
        long before = req.lng("tmstp", Long.MAX_VALUE);
        List<Map.Entry<Long, Long>> left = new ArrayList<>(group.left.entrySet());
        java.util.Collections.reverse(left);
        left.removeIf(e -> e.getValue() >= before || group.members.contains(e.getKey()));
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> entry : left.subList(0, Math.min(LEFT_PAGE, left.size()))) {
            Store.User user = store.users.get(entry.getKey());
            JsonObject member = new JsonObject();
            member.addProperty("uid", entry.getKey());
            member.addProperty("unk", user == null ? "" : user.unk);
            member.addProperty("pt", user == null ? "" : user.pt);
            member.addProperty("tmstp", entry.getValue());
            list.add(member);
        }
        JsonObject answer = ok();
        answer.add("qrmms", list);
        answer.addProperty("ise", left.size() <= LEFT_PAGE);
        return answer;
    }

    /**
     * rmm/fllw and rmm/cnclfllw {rid, fuid}: follows a member of the group, or stops; 1022 when
     * already following, 1023 when not following (the member settings screen's codes).
     */
    private JsonObject follow(Store.User me, Req req, boolean on) {
        Store.Group group = memberOf(me, req);
        long uid = req.lng("fuid", -1);
        if (group == null || !group.members.contains(uid)) {
            return error(FAIL, "Not a member.");
        }
        java.util.Set<Long> followed = group.follows.computeIfAbsent(me.uid, k -> new java.util.LinkedHashSet<>());
        if (on ? !followed.add(uid) : !followed.remove(uid)) {
            return error(on ? 1022 : 1023, on ? "Already following." : "Not following.");
        }
        return ok();
    }

    /** 获取群标签 (rm01/c016) {ut}: the group tags, or "nu" 0 when the app's copy (of time "ut") is current. */
    private JsonObject groupTags(Req req) {
        JsonObject answer = ok();
        if (req.lng("ut", 0) == store.groupTagsTime) {
            answer.addProperty("nu", 0);
            return answer;
        }
        JsonArray tags = new JsonArray();
        for (int i = 0; i < store.groupTags.size(); i++) {
            JsonObject tag = new JsonObject();
            tag.addProperty("rtid", i + 1);
            tag.addProperty("clr", TAG_COLOURS[i % TAG_COLOURS.length]);
            tag.addProperty("tit", store.groupTags.get(i));
            tag.addProperty("reverse", 0);
            tags.add(tag);
        }
        answer.add("tags", tags);
        answer.addProperty("ut", store.groupTagsTime);
        answer.addProperty("nu", 1);
        return answer;
    }

    /** rmm/gtadmn {rid}, rmm/addadmn and rmm/cncladmn {rid, uids} (the owner only). */
    private JsonObject admins(Store.User me, Req req, String path, List<Store.Msg> outgoing) {
        Store.Group group = memberOf(me, req);
        if (group == null) {
            return error(FAIL, "Not a member.");
        }
        if (!path.equals("rmm/gtadmn")) {
            if (group.owner != me.uid) {
                return error(FAIL, "Only the owner sets admins.");
            }
            boolean add = path.equals("rmm/addadmn");
            List<Long> changed = new ArrayList<>();
            for (long uid : req.ids("uids")) {
                if (add ? group.members.contains(uid) && uid != group.owner && group.admins.add(uid)
                        : group.admins.remove(uid)) {
                    changed.add(uid);
                }
            }
            if (!changed.isEmpty()) {
                outgoing.add(event(group, me, add ? ADMIN_ADDED : ADMIN_REMOVED, changed));
            }
        }
        return merge(ok(), groupRecord(group, me));
    }

    /** rms/sbrdcstmsg {rid, txt, et}: the group's announcement (et: pinned), also sent to the members as a group notice (msgtp 28). */
    private JsonObject announce(Store.User me, Req req, List<Store.Msg> outgoing) {
        Store.Group group = memberOf(me, req);
        if (group == null || !isManager(group, me.uid)) {
            return error(FAIL, "Only the owner or an admin can post an announcement.");
        }
        group.notice = req.str("txt");
        group.noticeTop = req.intg("et", 0);
        group.noticeBy = me.uid;
        group.noticeTime = System.currentTimeMillis();
        JsonObject body = new JsonObject();
        body.addProperty("msgtp", 28);
        JsonObject text = new JsonObject();
        text.addProperty("t", group.notice);
        body.addProperty("msg", text.toString());
        body.addProperty("uuid", Store.randomHex(16));
        outgoing.add(store.addMessage(0, me.uid, group.rid, body));
        return ok();
    }

    /** rms/gbrdcstmsg {rid}: the group's announcements as BroadcastMessageParser reads them: the last one posted, if any. */
    private JsonObject announcements(Store.User me, Req req) {
        Store.Group group = memberOf(me, req);
        if (group == null) {
            return error(FAIL, "Not a member.");
        }
        JsonArray list = new JsonArray();
        if (!group.notice.isEmpty()) {
            list.add(announcement(group));
        }
        JsonObject answer = ok();
        answer.add("brdcstmsg", list);
        return answer;
    }

    /** The group's announcement as the broadcast parsers read it (ListingParser, BroadcastMessageParser). */
    private JsonObject announcement(Store.Group group) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", group.noticeTime);
        entry.addProperty("txt", group.notice);
        entry.addProperty("uid", group.noticeBy);
        entry.addProperty("unk", store.users.get(group.noticeBy).unk);
        entry.addProperty("tmstp", group.noticeTime);
        entry.addProperty("et", group.noticeTop);
        return entry;
    }

    /**
     * A group event as the members' app reads it (a SYSTEM message whose content GroupEventParser
     * takes: the event "tp" and the users it is about, "user_list"; the message names them in
     * "referobj"), sent to the members of the moment, those it removes included.
     */
    Store.Msg event(Store.Group group, Store.User actor, int type, List<Long> users) {
        JsonArray list = new JsonArray();
        JsonArray named = new JsonArray();
        named.add(reference(group, actor.uid));
        for (long uid : users) {
            JsonObject user = new JsonObject();
            user.addProperty("user_id", uid);
            user.addProperty("user_rmk", group.remarks.getOrDefault(uid, ""));
            list.add(user);
            named.add(reference(group, uid));
        }
        JsonObject content = new JsonObject();
        content.addProperty("tp", type);
        content.add("user_list", list);
        JsonObject body = new JsonObject();
        body.addProperty("msgtp", SYSTEM);
        body.addProperty("tp", type);
        body.addProperty("msg", content.toString());
        body.addProperty("uuid", Store.randomHex(16));
        body.add("referobj", named);
        return store.addMessage(0, actor.uid, group.rid, body);
    }

    /** A user an event names, as MessageParser reads "referobj" entries. */
    private JsonObject reference(Store.Group group, long uid) {
        JsonObject reference = new JsonObject();
        reference.addProperty("referid", uid);
        reference.addProperty("refern", store.users.get(uid).unk);
        reference.addProperty("referrrmk", group.remarks.getOrDefault(uid, ""));
        return reference;
    }

    private Store.Group memberOf(Store.User me, Req req) {
        Store.Group group = store.groups.get(req.lng("rid", -1));
        return group != null && group.members.contains(me.uid) ? group : null;
    }

    private static boolean isManager(Store.Group group, long uid) {
        return group.owner == uid || group.admins.contains(uid);
    }

    /**
     * A group as ChatMessageFactory / ReceiptParser read it, with its members ("jml") and admins;
     * its owner goes as "uid" for them and as "ouid" for ConversationParser (the chat list).
     */
    JsonObject groupRecord(Store.Group group, Store.User viewer) {
        JsonObject record = new JsonObject();
        Store.User owner = store.users.get(group.owner);
        record.addProperty("rid", group.rid);
        record.addProperty("tp", 1);
        record.addProperty("rn", group.rn);
        record.addProperty("pt", group.pt);
        record.addProperty("rg", group.rg);
        record.addProperty("tag", group.tag);
        record.addProperty("rnb", group.rid);
        record.addProperty("hash", group.hash);
        record.addProperty("uid", group.owner);
        record.addProperty("ouid", group.owner);
        record.addProperty("unk", owner == null ? "" : owner.unk);
        record.addProperty("ij", group.members.contains(viewer.uid) ? 1 : 0);
        record.addProperty("jmt", group.members.size());
        record.addProperty("ntc", group.notice);
        if (!group.notice.isEmpty()) {
            record.add("brdcstmsg", announcement(group));
        }
        record.addProperty("ct", group.created);
        JsonArray members = new JsonArray();
        for (long uid : group.members) {
            Store.User user = store.users.get(uid);
            JsonObject member = userRecord(user, viewer);
            member.addProperty("rl", uid == group.owner ? 2 : group.admins.contains(uid) ? 1 : 0);
            if (group.remarks.containsKey(uid)) {
                member.addProperty("rrmk", group.remarks.get(uid));
            }
            members.add(member);
        }
        record.add("jml", members);
        JsonArray admins = new JsonArray();
        for (long uid : group.admins) {
            admins.add(uid);
        }
        record.add("uids", admins);
        for (Map.Entry<String, JsonElement> setting : group.settings.entrySet()) {
            record.add(setting.getKey(), setting.getValue());
        }
        return record;
    }

    /**
     * system/getSystemConfigList: read from its "data" object; "pass" tells whether the caller
     * has a payment password.
     */
    private JsonObject systemConfig(Store.User me) {
        JsonObject rel = new JsonObject();
        rel.addProperty("sw", 0);
        rel.add("cover", new JsonArray());
        JsonObject pass = new JsonObject();
        pass.addProperty(String.valueOf(me.uid), me.payPassword != null ? "true" : "false");
        rel.add("pass", pass);
        JsonObject data = new JsonObject();
        data.add("rel", rel);
        JsonObject answer = ok();
        answer.add("data", data);
        return answer;
    }

    /** The interest tags offered to every user, and the time the list was made. */
    private static final String[] TAGS = {"Music", "Travel", "Sports", "Reading", "Games", "Food"};
    private static final String[] TAG_COLOURS = {"#F06292", "#4FC3F7", "#81C784", "#FFB74D", "#9575CD", "#E57373"};
    private static final long TAGS_TIME = 1L;

    /** 获取用户标签 {ut}: the interest tags ("tags", "ut", "nu" 1), or "nu" 0 when the app's list is current. */
    private JsonObject userTags(Req req) {
        JsonObject answer = ok();
        if (req.lng("ut", 0) == TAGS_TIME) {
            answer.addProperty("nu", 0);
            return answer;
        }
        JsonArray tags = new JsonArray();
        for (int i = 0; i < TAGS.length; i++) {
            JsonObject tag = new JsonObject();
            tag.addProperty("utid", i + 1);
            tag.addProperty("clr", TAG_COLOURS[i]);
            tag.addProperty("tit", TAGS[i]);
            tag.addProperty("reverse", 0);
            tags.add(tag);
        }
        answer.add("tags", tags);
        answer.addProperty("ut", TAGS_TIME);
        answer.addProperty("nu", 1);
        return answer;
    }

    // ---- answers

    static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("r", 0);
        answer.addProperty("m", "");
        return answer;
    }

    static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("r", code);
        answer.addProperty("m", message);
        return answer;
    }

    /** The member list as RoomMemberParser reads it: the members "ul" and their checksum "rmmcs". */
    private static JsonObject withMemberList(JsonObject answer, Store.Group group) {
        answer.add("ul", answer.get("jml"));
        answer.addProperty("rmmcs", group.members.hashCode() & 0x7fffffffL);
        return answer;
    }

    static JsonObject merge(JsonObject answer, JsonObject fields) {
        for (Map.Entry<String, JsonElement> entry : fields.entrySet()) {
            answer.add(entry.getKey(), entry.getValue());
        }
        return answer;
    }
}
