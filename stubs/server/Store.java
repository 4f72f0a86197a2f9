// Part of the local chat-server stand-in (see LocalServer): everything the server knows, in
// memory, optionally saved to a JSON file after each change and read back at start.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicLong;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.whispersystems.libsignal.state.SignalProtocolStore;

final class Store {

    static final class User {
        long uid;
        int cc;
        long mid;
        /** The nickname (the app sends it as "unk" at sign-up). */
        String unk = "";
        /** The unique user name, set later with usr/sun. */
        String un = "";
        String pwd = "";
        String pt = "";
        String sig = "";
        String des = "";
        String rg = "";
        String tag = "";
        String eml = "";
        /** The account's type as the app reads "tp": 0 a person, 2 a bot. */
        int tp;
        /** A bot's welcome text and commands ("/name" to what it does). */
        String wmsg = "";
        Map<String, String> cmds = new LinkedHashMap<>();
        int age;
        int sex;
        int csl;
        long created;
        long lastSeen;
        /** Contacts: user id to remark ("" none). */
        Map<Long, String> contacts = new LinkedHashMap<>();
        /** The checksums of the user's contacts and chats lists ("ul", "rl") as last listed or told (ChatApi.changes). */
        long usersListed;
        long chatsListed;
        /** Messages not yet delivered over the socket, by sequence number. */
        List<Long> pending = new ArrayList<>();
        // wallet
        String walletId;
        String payPassword;
        int payFailures;
        long balance;
        List<Card> cards = new ArrayList<>();
        /** The users this one blacklisted (usr/eb), to the list entry's id (usr/gbl pages by it). */
        Map<Long, Long> blacklist = new LinkedHashMap<>();
        /** The settings set with usr/es (the app's SettingKey codes to their values), over AccountApi's defaults. */
        JsonObject settings = new JsonObject();
        /** The devices signed in to the account (usr/ld), by device id: their platform, model, system and last call. */
        Map<String, JsonObject> devices = new LinkedHashMap<>();
        /** The users who never see this one's last-seen time (usr/eups, usr/gats), to the list entry's id. */
        Map<Long, Long> invisibleTo = new LinkedHashMap<>();
        /** The apps this account authorised (oauth2/athrz), by client id, to when. */
        Map<String, Long> authorisedApps = new LinkedHashMap<>();
    }

    static final class Card {
        String number;
        String bank;
        String holder;
        String cert;
        String phone;
        int type;
        boolean isDefault;
        String bindTime;
    }

    static final class Group {
        long rid;
        String rn = "";
        String pt = "";
        String rg = "";
        String tag = "";
        String notice = "";
        /** Who posted the notice (rms/sbrdcstmsg) and when. */
        long noticeBy;
        long noticeTime;
        String hash;
        long owner;
        long created;
        List<Long> members = new ArrayList<>();
        Set<Long> admins = new LinkedHashSet<>();
        Map<Long, String> remarks = new HashMap<>();
        /** Members who left or were removed, to when (written by rmm/q and rmm/k, listed by rmm/gqrmm). */
        Map<Long, Long> left = new LinkedHashMap<>();
        /** Who follows whom in the group (rmm/fllw, rmm/cnclfllw): follower to the members followed. */
        Map<Long, Set<Long>> follows = new HashMap<>();
        /** The group's switches as the app sets them with rm/e (key to value). */
        JsonObject settings = new JsonObject();
        /** The announcement is pinned to the top (rs01/001, rs01/003), as the announcement's "et". */
        int noticeTop;
        /** How each member joined (rmm/giif): who brought them in ("fuid") and how ("ertp"). */
        Map<Long, JsonObject> joined = new HashMap<>();
        /** Members muted by a manager (rmm/dt), to when. */
        Map<Long, Long> mutedUntil = new HashMap<>();
        /** Members' likes and bombs (dy/lk, dy/rsn): member to those who liked them, or to why they were bombed. */
        Map<Long, Set<Long>> likes = new HashMap<>();
        Map<Long, Map<Long, String>> bombs = new HashMap<>();
        /** What each member noted on others in the group (rmm/sir): viewer to member to note. */
        Map<Long, Map<Long, String>> notes = new HashMap<>();
    }

    static final class Msg {
        long seq;
        long time;
        /** 1 private, 0 group (the app's ChatType). */
        int rmtp;
        long from;
        /** The other user for a private message, the group for a group message. */
        long to;
        /** Who it is for: the other user, or the group's members when it was sent. */
        List<Long> receivers = new ArrayList<>();
        JsonObject body;
    }

    static final class Order {
        String orderNo;
        String tradeNo;
        long uid;
        /** The app's Transaction.TransactionType values. */
        int type;
        /** 0 in progress / unpaid, 1 finished. */
        int status;
        long amount;
        long time;
        long redPacket;
        /** Red packet orders: the packet's kind, count, text, group and receiver, as asked for. */
        int rpType;
        int rpCount;
        String rpText = "";
        long rpRoom;
        long rpTo;
    }

    static final class RedPacket {
        long hbid;
        String orderNo;
        String tradeNo;
        long sender;
        int type;
        int count;
        long amount;
        String text = "";
        long room;
        long to;
        long time;
        List<Long> shares = new ArrayList<>();
        List<long[]> taken = new ArrayList<>();
    }

    static final long CENTS = 100;

    Map<Long, User> users = new LinkedHashMap<>();
    Map<Long, Group> groups = new LinkedHashMap<>();
    Map<Long, Msg> messages = new LinkedHashMap<>();
    Map<String, Order> orders = new LinkedHashMap<>();
    /** The banks whose cards a withdrawal may go to: bank code to name. */
    Map<String, String> supportedBanks = new LinkedHashMap<>();
    {
        supportedBanks.put("ICBC", "中国工商银行");
        supportedBanks.put("CCB", "中国建设银行");
        supportedBanks.put("ABC", "中国农业银行");
    }
    /** The tags a group may carry (rm01/c016 lists them; "ut" is when the list last changed). */
    List<String> groupTags = new ArrayList<>(List.of("Friends", "Family", "Work", "Study", "Games"));
    long groupTagsTime = 1;
    Map<Long, RedPacket> redPackets = new LinkedHashMap<>();
    /** Each user's end-to-end keys as last uploaded (KeysApi): "permanentKey" and "temporalKeys". */
    Map<Long, JsonObject> keys = new HashMap<>();
    /** The protocol stores of the bots the server stands in for (BotKeys), not saved: a restart makes them new. */
    transient Map<Long, SignalProtocolStore> botKeys = new HashMap<>();
    /** Sign-in tokens, refresh tokens and the wallet's login and operation tokens, to user ids. */
    Map<String, Long> tokens = new HashMap<>();
    Map<String, Long> refreshTokens = new HashMap<>();
    Map<String, Long> payLoginTokens = new HashMap<>();
    Map<String, Long> payOpTokens = new HashMap<>();
    /** The last SMS code sent to each phone ("cc-mid"), and the phones whose code was checked. */
    Map<String, String> smsCodes = new HashMap<>();
    Set<String> verifiedPhones = new LinkedHashSet<>();
    /** Each server started in one process numbers its users from its own range: the app's caches are keyed by uid. */
    private static final transient AtomicLong UID_RANGES = new AtomicLong(10001);
    long nextUid = UID_RANGES.getAndAdd(10000);
    long nextRid = 70001;
    long nextSeq = 1;
    long nextHbid = 1;
    long nextOrder = 1;
    /** The ids of list entries (blacklist, ...). */
    long nextEntry = 1;

    private transient Path file;
    /** The server's own address (LocalServer.address), for the links it hands out. */
    transient String address = "";
    private static final transient SecureRandom RANDOM = new SecureRandom();
    private static final transient Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    static Store open(Path file) throws IOException {
        Store store = new Store();
        if (file != null && Files.exists(file)) {
            store = GSON.fromJson(Files.readString(file, StandardCharsets.UTF_8), Store.class);
        }
        store.file = file;
        return store;
    }

    void save() {
        if (file == null) {
            return;
        }
        try {
            Files.writeString(file, GSON.toJson(this), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LocalServer.log("could not save " + file + ": " + e);
        }
    }

    static String phone(int cc, long mid) {
        return cc + "-" + mid;
    }

    User byPhone(int cc, long mid) {
        for (User user : users.values()) {
            if (user.cc == cc && user.mid == mid) {
                return user;
            }
        }
        return null;
    }

    User byToken(String token) {
        Long uid = token == null ? null : tokens.get(token);
        return uid == null ? null : users.get(uid);
    }

    User create(int cc, long mid, String nickname, String password) {
        User user = new User();
        user.uid = nextUid++;
        user.cc = cc;
        user.mid = mid;
        user.unk = nickname == null ? "" : nickname;
        user.pwd = password == null ? "" : password;
        user.created = System.currentTimeMillis();
        users.put(user.uid, user);
        return user;
    }

    String newToken(Map<String, Long> into, long uid) {
        String token = randomHex(16);
        into.put(token, uid);
        return token;
    }

    static String randomHex(int bytes) {
        byte[] raw = new byte[bytes];
        RANDOM.nextBytes(raw);
        StringBuilder text = new StringBuilder();
        for (byte b : raw) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    static String randomDigits(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append(RANDOM.nextInt(10));
        }
        return text.toString();
    }

    static int randomInt(int bound) {
        return RANDOM.nextInt(bound);
    }

    Msg addMessage(int rmtp, long from, long to, JsonObject body) {
        Msg msg = new Msg();
        msg.time = System.currentTimeMillis();
        // The app takes the number ("mscs") for a time in milliseconds: the time, made to grow.
        msg.seq = Math.max(msg.time, nextSeq);
        nextSeq = msg.seq + 1;
        msg.rmtp = rmtp;
        msg.from = from;
        msg.to = to;
        msg.body = body;
        if (rmtp == 1) {
            msg.receivers.add(to);
        } else if (groups.containsKey(to)) {
            msg.receivers.addAll(groups.get(to).members);
        }
        messages.put(msg.seq, msg);
        return msg;
    }

    Order addOrder(long uid, int type, int status, long amount) {
        Order order = new Order();
        order.orderNo = "LO" + System.currentTimeMillis() + (nextOrder++);
        order.tradeNo = "";
        order.uid = uid;
        order.type = type;
        order.status = status;
        order.amount = amount;
        order.time = System.currentTimeMillis();
        orders.put(order.orderNo, order);
        return order;
    }

    /** The red packet of a trade or order number. */
    RedPacket redPacketByTrade(String number) {
        for (RedPacket packet : redPackets.values()) {
            if (packet.tradeNo.equals(number) || packet.orderNo.equals(number)) {
                return packet;
            }
        }
        return null;
    }
}
