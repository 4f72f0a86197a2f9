// Part of the local chat-server stand-in (see LocalServer): the calls about the signed-in account's
// own lists and settings, which ChatApi hands on here. The blacklist: usr/eb adds users to it or
// takes them off, usr/gbl lists it, user records carry "ib" for a user the viewer blacklisted, and
// ChatSocket refuses a private text between two users when one has the other on it. The settings
// (usr/es, usr/rs, the chats' notification settings usr/epns and usr/erns) come back in the
// account's own profile with "hp" (it has a password). Also: the password (usr/vp, usr/ubp), the
// e-mail (usr/ce, usr/sae, usr/cbp; no mail is sent), recovery codes (usr/src, usr/vrc and their
// signed-out forms; printed on the console like the SMS codes), closing the account (usr/da), who
// sees the last-seen time (usr/eups, usr/gats), the devices signed in (usr/ld), the QR code
// (usr/gmqrc), user name checks (usr/iuna), chat backgrounds (cht/gcb: none here), and the apps the
// account authorised (oauth2/*). A web sign-in by QR code (authlg/awqrc) is refused: no web client
// shows such codes here.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
        CODES.put("ur01/a009", "usr/rs");
        CODES.put("ur01/a017", "usr/es");
        CODES.put("ur01/a028", "usr/vp");
        CODES.put("ur01/a006", "usr/gats");
        CODES.put("ur01/a015", "usr/ld");
        CODES.put("ur01/a016", "usr/da");
        CODES.put("ur01/a019", "usr/eups");
        CODES.put("ur01/a021", "usr/epns");
        CODES.put("ur01/a022", "usr/erns");
        CODES.put("ur01/a023", "usr/gmqrc");
        CODES.put("ur01/a026", "usr/sae");
        CODES.put("ur01/a027", "usr/ubp");
        CODES.put("ur01/a030", "usr/ce");
        CODES.put("ur01/a031", "usr/src");
        CODES.put("ur01/a032", "usr/srcwnl");
        CODES.put("ur01/a033", "usr/vrc");
        CODES.put("ur01/a034", "usr/vrcwnl");
        CODES.put("ur01/a035", "usr/cbp");
        CODES.put("ur01/a042", "usr/iuna");
        CODES.put("ct01/j001", "cht/gcb");
        CODES.put("an01/y003", "authlg/awqrc");
    }

    /**
     * The settings of an account that set none (the app's SettingKey codes): everything on, as the
     * app's own MutableUserSettings starts; notification previews with details (DetailsMode 1),
     * messages from strangers (NotificationMode 1), group invitations from anyone (ShareMode 1),
     * the last-seen time shown to all (VisibilityMode 1). No quiet period.
     */
    private static final JsonObject DEFAULT_SETTINGS = new JsonObject();

    static {
        for (String on : new String[]{"eape", "epape", "erape", "eapp", "epapp", "erapp", "eaps", "epaps", "eraps",
                "easp", "epasp", "erasp", "en", "ecjn", "evn", "es", "ev", "er", "epn", "ern", "esm", "ejr", "eda"}) {
            DEFAULT_SETTINGS.addProperty(on, 1);
        }
    }

    /** The quiet period's start and end ("HH:MM"; both empty when there is none). */
    private static final String QUIET_START = "dnds";
    private static final String QUIET_END = "dnde";
    /** The account's language (usr/es "lan"), kept with the settings. */
    private static final String LANGUAGE = "lan";
    /** The answer the sign-in and VerifyPwdActivity tell apart for a wrong password. */
    static final int WRONG_PASSWORD = 2015;
    /** The app's DialogistBlockCode: the receiver has the sender on its blacklist, or the other way round. */
    static final int IN_DIALOGIST_BLACKLIST = 1;
    static final int DIALOGIST_IN_YOUR_BLACKLIST = 2;
    /** Answers the recovery screens tell apart: a wrong code, no account for the number. */
    private static final int WRONG_CODE = 2060;
    private static final int NO_ACCOUNT = 2053;
    /** A user name that is taken (EditMyUserNameActivity). */
    private static final int NAME_TAKEN = 2027;
    /** The app's VisibilityMode values ("eda"): the last-seen time shown to no one, to all, to contacts. */
    private static final int INVISIBLE = 0;
    private static final int VISIBLE_TO_CONTACTS = 2;
    /** How long a QR code of the account stays valid. */
    private static final long QR_CODE_LIFE = 7L * 24 * 3600 * 1000;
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
            case "usr/es":
                return editSettings(me, req);
            case "usr/rs":
                return resetSettings(me, req);
            case "usr/vp":
                return me.pwd.equals(req.str("pwd")) && !me.pwd.isEmpty() ? ChatApi.ok()
                        : ChatApi.error(WRONG_PASSWORD, "The password is wrong.");
            case "usr/ubp":
                // Takes the password away, once it is given.
                if (!me.pwd.equals(req.str("pwd"))) {
                    return ChatApi.error(WRONG_PASSWORD, "The password is wrong.");
                }
                me.pwd = "";
                return ChatApi.ok();
            case "usr/ce":
                // usr/ce {pwd, eml}: the e-mail address, once the password is given.
                if (!me.pwd.equals(req.str("pwd"))) {
                    return ChatApi.error(WRONG_PASSWORD, "The password is wrong.");
                }
                me.eml = req.str("eml");
                return ChatApi.ok();
            case "usr/sae":
                if (me.eml.isEmpty()) {
                    return ChatApi.error(ChatApi.FAIL, "No e-mail address.");
                }
                LocalServer.log("no mail here: the activation mail for " + me.eml + " is not sent");
                return ChatApi.ok();
            case "usr/cbp":
                me.eml = "";
                return ChatApi.ok();
            case "usr/src":
                sendCode(me);
                return ChatApi.ok();
            case "usr/vrc":
                return checkCode(me, req);
            case "usr/da":
                return closeAccount(me, req);
            case "usr/eups":
                return editInvisible(me, req);
            case "usr/gats":
                return invisibleList(me);
            case "usr/epns":
                chatSetting(me, "ups", "fuid", req.lng("fuid", -1), "dn", req.lng("ds", 0));
                return ChatApi.ok();
            case "usr/erns":
                if (req.has("evn")) {
                    chatSetting(me, "urs", "rid", req.lng("rid", -1), "evn", req.lng("evn", 0));
                } else {
                    chatSetting(me, "urs", "rid", req.lng("rid", -1), "dn", req.lng("ds", 0));
                }
                return ChatApi.ok();
            case "usr/ld":
                return devices(me, req);
            case "usr/gmqrc": {
                // The code holds the account's link (UrlRouter opens "/u/" links by usr/gibh).
                JsonObject answer = ChatApi.ok();
                answer.addProperty("turl", store.address + "u/" + me.uid);
                answer.addProperty("et", System.currentTimeMillis() + QR_CODE_LIFE);
                answer.addProperty("rt", System.currentTimeMillis());
                return answer;
            }
            case "usr/iuna":
                for (Store.User other : store.users.values()) {
                    if (other != me && req.str("un").equalsIgnoreCase(other.un)) {
                        return ChatApi.error(NAME_TAKEN, "This user name is taken.");
                    }
                }
                return ChatApi.ok();
            case "cht/gcb": {
                JsonObject answer = ChatApi.ok();
                answer.add("bg", new JsonArray());
                return answer;
            }
            case "authlg/awqrc":
                return ChatApi.error(ChatApi.FAIL, "No web sign-in asked for this code.");
            case "oauth2/appinfo":
            case "oauth2/applst":
            case "oauth2/athrz":
            case "oauth2/cnclathrz":
                return apps(me, path, req);
            default:
                return null;
        }
    }

    /** The calls answered before sign-in: a recovery code sent to a number, and checked. */
    JsonObject open(String path, Req req) {
        if (!path.equals("usr/srcwnl") && !path.equals("usr/vrcwnl")) {
            return null;
        }
        Store.User user = store.byPhone(req.intg("cc", -1), req.lng("mid", -1));
        if (user == null) {
            return ChatApi.error(NO_ACCOUNT, "This phone number has no account.");
        }
        if (path.equals("usr/vrcwnl")) {
            return checkCode(user, req);
        }
        sendCode(user);
        // Where the code went (the screen shows it as the number).
        JsonObject answer = ChatApi.ok();
        answer.addProperty("eml", "+" + user.cc + " " + user.mid);
        return answer;
    }

    /** A recovery code "sent" to the account's phone: printed, as sms/sc prints its codes. */
    private void sendCode(Store.User user) {
        String code = Store.randomDigits(5);
        store.smsCodes.put(Store.phone(user.cc, user.mid), code);
        LocalServer.log("SMS to +" + user.cc + " " + user.mid + ": recovery code " + code);
    }

    /** usr/vrc {rc}: the recovery code; it lets the next password change go without the old one. */
    private JsonObject checkCode(Store.User user, Req req) {
        String phone = Store.phone(user.cc, user.mid);
        if (!req.str("rc").equals(store.smsCodes.get(phone))) {
            return ChatApi.error(WRONG_CODE, "The code is wrong.");
        }
        store.smsCodes.remove(phone);
        store.verifiedPhones.add(phone);
        return ChatApi.ok();
    }

    /** usr/da {pwd}: the account is closed: signed out everywhere, its number free for a new account. */
    private JsonObject closeAccount(Store.User me, Req req) {
        if (!me.pwd.equals(req.str("pwd"))) {
            return ChatApi.error(WRONG_PASSWORD, "The password is wrong.");
        }
        store.tokens.values().removeIf(uid -> uid == me.uid);
        store.refreshTokens.values().removeIf(uid -> uid == me.uid);
        LocalServer.log("user " + me.uid + " closed the account");
        me.cc = 0;
        me.mid = 0;
        me.pwd = "";
        return ChatApi.ok();
    }

    /**
     * usr/eups {en, anuids, dnuids}: who sees the last-seen time ("en", the app's VisibilityMode,
     * kept as the "eda" setting), and the users added to or taken off the list of those who never do.
     */
    private JsonObject editInvisible(Store.User me, Req req) {
        if (req.has("en")) {
            me.settings.addProperty("eda", req.intg("en", 1));
        }
        for (long uid : req.ids("anuids")) {
            me.invisibleTo.putIfAbsent(uid, store.nextEntry++);
        }
        for (long uid : req.ids("dnuids")) {
            me.invisibleTo.remove(uid);
        }
        return ChatApi.ok();
    }

    /** usr/gats: those who never see the last-seen time, as UserListDecoder reads them ("ul": id, uid, unk). */
    private JsonObject invisibleList(Store.User me) {
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Long> entry : me.invisibleTo.entrySet()) {
            Store.User user = store.users.get(entry.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("id", entry.getValue());
            item.addProperty("uid", entry.getKey());
            item.addProperty("unk", user == null ? "" : user.unk);
            list.add(item);
        }
        JsonObject answer = ChatApi.ok();
        answer.add("ul", list);
        return answer;
    }

    /** Whether the viewer sees the user's last-seen time ("eda" and the list usr/eups keeps). */
    boolean showsLastSeen(Store.User user, Store.User viewer) {
        int visibility = settings(user).get("eda").getAsInt();
        return viewer == user || (!user.invisibleTo.containsKey(viewer.uid) && visibility != INVISIBLE
                && (visibility != VISIBLE_TO_CONTACTS || user.contacts.containsKey(viewer.uid)));
    }

    /**
     * A chat's notification setting, kept in the profile's list ("ups" for private chats by "fuid",
     * "urs" for groups by "rid", as NotificationSettingsParser reads them).
     */
    private static void chatSetting(Store.User me, String list, String idKey, long id, String key, long value) {
        JsonArray entries = me.settings.has(list) ? me.settings.getAsJsonArray(list) : new JsonArray();
        JsonObject entry = null;
        for (JsonElement element : entries) {
            if (element.getAsJsonObject().get(idKey).getAsLong() == id) {
                entry = element.getAsJsonObject();
            }
        }
        if (entry == null) {
            entry = new JsonObject();
            entry.addProperty(idKey, id);
            entries.add(entry);
        }
        entry.addProperty(key, value);
        me.settings.add(list, entries);
    }

    /**
     * Notes the device of a call (the form's "uuid"; the sign-in calls also give its platform "dv",
     * model "di" and system "os") and when it called.
     */
    void seen(Store.User user, Req req) {
        String uuid = req.form.getOrDefault("uuid", "");
        if (uuid.isEmpty()) {
            return;
        }
        JsonObject device = user.devices.computeIfAbsent(uuid, k -> new JsonObject());
        device.addProperty("uuid", uuid);
        for (String key : new String[]{"dv", "di", "os", "ver"}) {
            if (req.data.has(key)) {
                device.add(key, req.data.get(key));
            }
        }
        if (req.has("tk")) {
            device.addProperty("tk", req.str("tk"));
        }
        device.addProperty("lat", System.currentTimeMillis());
    }

    /**
     * usr/ld: the devices still signed in (their last token valid; DeviceListParser: "dl"), "c" on
     * the one asking; all on this machine.
     */
    private JsonObject devices(Store.User me, Req req) {
        JsonArray list = new JsonArray();
        for (JsonObject device : me.devices.values()) {
            JsonObject item = device.deepCopy();
            JsonElement token = item.remove("tk");
            if (token == null || store.byToken(token.getAsString()) != me) {
                continue;
            }
            item.addProperty("ip", "127.0.0.1");
            item.addProperty("c", device.get("uuid").getAsString().equals(req.form.get("uuid")) ? 1 : 0);
            list.add(item);
        }
        JsonObject answer = ChatApi.ok();
        answer.add("dl", list);
        return answer;
    }

    /**
     * The apps the account authorised to use it (oauth2): athrz {clntid, stt} authorises one and
     * answers a code with the state; applst lists them ("l": clntid, appnm); cnclathrz withdraws
     * one; appinfo {clntid} tells whether it is authorised ("athrzst"). The server keeps no register
     * of apps: an app is named by its client id.
     */
    private JsonObject apps(Store.User me, String path, Req req) {
        String client = req.str("clntid");
        JsonObject answer = ChatApi.ok();
        switch (path) {
            case "oauth2/athrz":
                me.authorisedApps.put(client, System.currentTimeMillis());
                answer.addProperty("code", Store.randomHex(8));
                answer.addProperty("stt", req.str("stt"));
                return answer;
            case "oauth2/cnclathrz":
                me.authorisedApps.remove(client);
                return answer;
            case "oauth2/appinfo": {
                JsonObject info = new JsonObject();
                info.addProperty("appnm", client);
                info.addProperty("athrzst", me.authorisedApps.containsKey(client) ? 1 : 0);
                info.addProperty("apptmstp", me.authorisedApps.getOrDefault(client, 0L));
                info.addProperty("prmssnlgn", 1);
                answer.add("appinfo", info);
                return answer;
            }
            default: {
                JsonArray list = new JsonArray();
                for (String id : me.authorisedApps.keySet()) {
                    JsonObject app = new JsonObject();
                    app.addProperty("clntid", id);
                    app.addProperty("appnm", id);
                    list.add(app);
                }
                answer.add("l", list);
                return answer;
            }
        }
    }

    /**
     * What the account's own profile carries beside its user record (UserProfileParser,
     * NotificationSettingsParser): "hp" when it has a sign-in password, and its settings.
     */
    void ownFields(Store.User me, JsonObject record) {
        record.addProperty("hp", me.pwd.isEmpty() ? 0 : 1);
        for (Map.Entry<String, JsonElement> setting : settings(me).entrySet()) {
            record.add(setting.getKey(), setting.getValue());
        }
    }

    private static JsonObject settings(Store.User me) {
        JsonObject settings = DEFAULT_SETTINGS.deepCopy();
        for (Map.Entry<String, JsonElement> setting : me.settings.entrySet()) {
            settings.add(setting.getKey(), setting.getValue());
        }
        return settings;
    }

    /**
     * usr/es: the settings the app sends (AccountSettingsParams: the SettingKey codes present); a
     * quiet period sent as two empty times is taken away.
     */
    private JsonObject editSettings(Store.User me, Req req) {
        for (Map.Entry<String, JsonElement> entry : req.data.entrySet()) {
            String key = entry.getKey();
            if (DEFAULT_SETTINGS.has(key) || key.equals(QUIET_START) || key.equals(QUIET_END) || key.equals(LANGUAGE)) {
                me.settings.add(key, entry.getValue());
            }
        }
        if (req.has(QUIET_START) && (req.str(QUIET_START).isEmpty() || req.str(QUIET_END).isEmpty())) {
            me.settings.remove(QUIET_START);
            me.settings.remove(QUIET_END);
        }
        return ChatApi.ok();
    }

    /**
     * usr/rs {si: "en,es,..."}: the named settings go back to their defaults; the answer carries
     * them as NotificationSettingsParser reads them (a quiet period as two empty times).
     */
    private JsonObject resetSettings(Store.User me, Req req) {
        JsonObject answer = ChatApi.ok();
        for (String key : req.str("si").split(",")) {
            me.settings.remove(key);
            if (DEFAULT_SETTINGS.has(key)) {
                answer.add(key, DEFAULT_SETTINGS.get(key));
            } else if (key.equals(QUIET_START) || key.equals(QUIET_END)) {
                answer.addProperty(key, "");
            }
        }
        return answer;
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
