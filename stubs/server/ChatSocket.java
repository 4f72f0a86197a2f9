// Part of the local chat-server stand-in (see LocalServer): the socket the app's session connects
// to (the address it gets from srv/ngsi). Each message is a frame: a 4-byte length, then the
// Snappy-compressed JSON text of an object whose one key is the message's tag (the app's
// SnappyNioSocket / FramedNioSocket, with CryptoConfig's key exchange off). The app signs the
// connection in with AUTH, sends chat messages with TM (each confirmed with SCF and handed to the
// other side as TM, or kept until that side connects), keeps it alive with HEARTBEAT, pulls
// history with HM (asked for it at sign-in; told with HM's changed-data part when its contacts or
// chats change: ChatApi.changes), recalls or deletes its messages with DLM (Recalls), and asks a
// user for texts again with REQRESEND, answered with RESEND (both handed to a connected user as
// they are).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.iq80.snappy.Snappy;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

final class ChatSocket {

    private static final int MAX_FRAME = 10 * 1024 * 1024;

    private final Store store;
    private final ServerSocket server;
    private final Map<Long, Set<Connection>> online = new ConcurrentHashMap<>();
    /** The messages (their numbers) each user has been handed: relayed, kept or sent; HM lists none again. */
    private final Map<Long, Set<Long>> handed = new ConcurrentHashMap<>();
    private final Bots bots;
    /** What changed of a user's data since the user last listed it (ChatApi.changes), told at sign-in. */
    private Function<Store.User, JsonObject> changes = user -> null;

    ChatSocket(Store store, int port) throws IOException {
        this.store = store;
        this.bots = new Bots(store);
        this.server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    void tellChanges(Function<Store.User, JsonObject> changes) {
        this.changes = changes;
    }

    int port() {
        return server.getLocalPort();
    }

    void start() {
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Connection connection = new Connection(server.accept());
                    Thread reader = new Thread(connection::run, "localserver-socket-" + connection.socket.getPort());
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    if (!server.isClosed()) {
                        LocalServer.log("socket accept: " + e);
                    }
                }
            }
        }, "localserver-socket");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    void close() throws IOException {
        server.close();
        for (Set<Connection> connections : online.values()) {
            for (Connection connection : connections) {
                connection.close();
            }
        }
    }

    boolean isOnline(long uid) {
        Set<Connection> connections = online.get(uid);
        return connections != null && !connections.isEmpty();
    }

    /**
     * Hands a stored message to everyone it is for but its sender: at once to those connected,
     * the others get it when they sign in.
     */
    void deliver(Store.Msg msg) {
        List<Long> receivers = new ArrayList<>(msg.receivers);
        receivers.remove(msg.from);
        deliver(msg, receivers);
    }

    /** Hands a stored message to the given users (WalletMessages: its sender's own app too). */
    void deliver(Store.Msg msg, List<Long> receivers) {
        synchronized (store) {
            for (long uid : receivers) {
                Store.User user = store.users.get(uid);
                if (user != null && !isOnline(uid)) {
                    user.pending.add(msg.seq);
                }
            }
            store.save();
        }
        JsonObject packet = tagged("TM", packet(msg));
        for (long uid : receivers) {
            hand(uid, msg);
            send(uid, packet);
        }
    }

    private void hand(long uid, Store.Msg msg) {
        handed.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add(msg.seq);
    }

    void send(long uid, JsonObject packet) {
        Set<Connection> connections = online.get(uid);
        if (connections != null) {
            for (Connection connection : connections) {
                connection.write(packet);
            }
        }
    }

    /**
     * A stored message as the receiving app reads it (MessageParser): the sender's fields plus the
     * server's time and number.
     */
    JsonObject packet(Store.Msg msg) {
        JsonObject body = msg.body.deepCopy();
        body.remove("msqid");
        body.remove("ver");
        JsonElement content = body.get("msg");
        if (content != null && !content.isJsonPrimitive() && !content.isJsonNull()) {
            body.addProperty("msg", content.toString());
        }
        body.addProperty("rmtp", msg.rmtp);
        body.addProperty("msuid", msg.from);
        // A group message carries the group under both keys: the app's parser takes the chat it
        // lands in from "mstuid" (MessageParser.parseGroupMessage).
        body.addProperty("mstuid", msg.to);
        if (msg.rmtp != 1) {
            body.addProperty("msrid", msg.to);
        }
        body.addProperty("tmstp", msg.time);
        body.addProperty("mscs", msg.seq);
        Store.User sender = store.users.get(msg.from);
        if (sender != null) {
            body.addProperty("unk", sender.unk);
            // The sender's type (0 a person, 2 a bot), which the app keeps its profile under.
            body.addProperty("sdrtp", sender.tp);
            body.addProperty("un", sender.un);
            body.addProperty("msusig", sender.sig);
            body.addProperty("cc", sender.cc);
            body.addProperty("mid", sender.mid);
        }
        return body;
    }

    static JsonObject tagged(String tag, JsonObject payload) {
        JsonObject packet = new JsonObject();
        packet.add(tag, payload);
        return packet;
    }

    private final class Connection {
        private final Socket socket;
        private final DataOutputStream out;
        private long uid;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        void run() {
            try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
                while (true) {
                    int length = in.readInt();
                    if (length < 0 || length > MAX_FRAME) {
                        throw new IOException("bad frame length " + length);
                    }
                    byte[] frame = new byte[length];
                    in.readFully(frame);
                    byte[] text = Snappy.uncompress(frame, 0, frame.length);
                    JsonObject packet = Req.parseObject(new String(text, StandardCharsets.UTF_8));
                    for (String tag : packet.keySet()) {
                        JsonElement payload = packet.get(tag);
                        JsonObject fields = payload.isJsonObject() ? payload.getAsJsonObject() : new JsonObject();
                        receive(tag, new Req(fields, Map.of()));
                    }
                }
            } catch (IOException | RuntimeException e) {
                if (!socket.isClosed()) {
                    LocalServer.log("socket " + uid + " closed: " + e);
                }
            } finally {
                close();
            }
        }

        void write(JsonObject packet) {
            byte[] frame = Snappy.compress(packet.toString().getBytes(StandardCharsets.UTF_8));
            synchronized (out) {
                try {
                    out.writeInt(frame.length);
                    out.write(frame);
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            if (uid != 0) {
                Set<Connection> connections = online.get(uid);
                if (connections != null) {
                    connections.remove(this);
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        private void receive(String tag, Req req) {
            if (tag.equals("AUTH")) {
                auth(req);
                return;
            }
            if (uid == 0) {
                LocalServer.log("socket: " + tag + " before AUTH, ignored");
                return;
            }
            switch (tag) {
                case "HEARTBEAT":
                    JsonObject beat = new JsonObject();
                    beat.addProperty("msuid", uid);
                    beat.addProperty("ct", System.currentTimeMillis());
                    write(tagged("HEARTBEAT", beat));
                    break;
                case "TM":
                    chat(req);
                    break;
                case "HM":
                    write(tagged("HM", history(req)));
                    break;
                case "FDBT":
                case "IBQ":
                    synchronized (store) {
                        write(tagged(tag, tag.equals("FDBT") ? bots.find(req, uid) : bots.query(req)));
                    }
                    break;
                case "REQRESEND":
                case "RESEND":
                    // Texts asked for again and texts sent again go as they are to the user named.
                    req.data.addProperty("msuid", uid);
                    send(req.lng("mstuid", -1), tagged(tag, req.data));
                    break;
                case "DLM":
                    recall(req);
                    break;
                default:
                    LocalServer.log("socket: " + tag + " from " + uid + " not handled");
            }
        }

        /**
         * AUTH {msuid, tk}: answered {r, ct}; r 3 (the app's TOKEN_EXPIRED) for a token that is not
         * this user's. Then the messages kept for the user, HM's changed-data part when the
         * user's contacts or chats changed since the user last listed them, and HM r 1, which asks
         * the app for its history sync (RequestController.onResponse sends it, GroupTask).
         */
        private void auth(Req req) {
            JsonObject answer = new JsonObject();
            List<Long> queued = new ArrayList<>();
            JsonObject changed = null;
            synchronized (store) {
                Store.User user = store.byToken(req.str("tk"));
                if (user == null || user.uid != req.lng("msuid", -1)) {
                    answer.addProperty("r", 3);
                    answer.addProperty("m", "token not valid");
                } else {
                    uid = user.uid;
                    user.lastSeen = System.currentTimeMillis();
                    online.computeIfAbsent(uid, k -> ConcurrentHashMap.newKeySet()).add(this);
                    queued.addAll(user.pending);
                    user.pending.clear();
                    changed = changes.apply(user);
                    store.save();
                    answer.addProperty("r", 0);
                }
            }
            answer.addProperty("ct", System.currentTimeMillis());
            write(tagged("AUTH", answer));
            for (long seq : queued) {
                Store.Msg msg = store.messages.get(seq);
                if (msg != null) {
                    write(tagged("TM", packet(msg)));
                }
            }
            if (changed != null) {
                write(tagged("HM", changed));
            }
            if (uid != 0) {
                JsonObject sync = new JsonObject();
                sync.addProperty("r", 1);
                write(tagged("HM", sync));
            }
            LocalServer.log("socket: AUTH " + req.str("msuid")
                    + (uid != 0 ? " signed in, " + queued.size() + " kept messages sent" : " refused"));
        }

        /**
         * TM: a private message to "mstuid" (rmtp 1) or a group message to "msrid" (rmtp 0). The
         * sender gets SCF with the server's time and number, or the app's DialogistBlockCode (a text
         * between two users one of whom blacklisted the other is refused and not relayed).
         */
        private void chat(Req req) {
            int rmtp = req.intg("rmtp", -1);
            long to = rmtp == 1 ? req.lng("mstuid", -1) : req.lng("msrid", -1);
            int code = 0;
            Store.Msg msg = null;
            Store.Msg reply = null;
            synchronized (store) {
                if (rmtp == 1) {
                    Store.User peer = store.users.get(to);
                    if (peer == null) {
                        code = -1;
                    } else {
                        code = AccountApi.blockCode(store.users.get(uid), peer);
                    }
                } else if (rmtp == 0) {
                    Store.Group group = store.groups.get(to);
                    if (group == null || !group.members.contains(uid)) {
                        code = 4;
                    } else if (isMuted(group, uid) || GroupExtrasApi.isMuted(group, uid)) {
                        code = 5;
                    }
                } else {
                    code = -1;
                }
                if (code == 0) {
                    msg = store.addMessage(rmtp, uid, to, req.data);
                    hand(uid, msg);
                    reply = bots.answer(msg);
                }
                store.save();
            }
            JsonObject confirm = new JsonObject();
            confirm.addProperty("r", code);
            confirm.addProperty("rmtp", rmtp);
            confirm.addProperty("uuid", req.str("uuid"));
            confirm.addProperty(rmtp == 1 ? "mstuid" : "msrid", to);
            if (msg != null) {
                confirm.addProperty("tmstp", msg.time);
                confirm.addProperty("mscs", msg.seq);
            }
            write(tagged("SCF", confirm));
            if (msg != null) {
                deliver(msg);
            }
            if (reply != null) {
                deliver(reply);
            }
        }

        /** DLM: a recall or delete-for-me, relayed as Recalls says and to the sender's other connections. */
        private void recall(Req req) {
            Recalls.Relay relay;
            synchronized (store) {
                relay = Recalls.apply(store, uid, req);
                store.save();
            }
            if (relay == null) {
                LocalServer.log("socket: DLM from " + uid + " names no message of theirs, ignored");
                return;
            }
            relay.receivers.forEach(to -> send(to, relay.packet));
            // A recalled message is now its revoke notice, which a later sync hands again.
            if (!relay.receivers.isEmpty()) {
                long seq = relay.packet.getAsJsonObject("DLM").get("mscs").getAsLong();
                handed.values().forEach(seqs -> seqs.remove(seq));
            }
            online.getOrDefault(uid, Set.of()).stream().filter(own -> own != this).forEach(own -> own.write(relay.packet));
        }

        private boolean isMuted(Store.Group group, long member) {
            JsonElement all = group.settings.get("enmrom");
            boolean everyoneMuted = all != null && all.getAsString().matches("1|true");
            return everyoneMuted && group.owner != member && !group.admins.contains(member);
        }

        /**
         * HM: the history the app asks for. Under "pmsg" (private) and "rmsg" (group) it lists the
         * conversations ("cvs", each with the user "uid" or group "rid" and the last number "cs" it
         * has); scope 2 asks for every conversation. Each is answered with its later messages, "tms",
         * but those the user has been handed already; the answer names the request ("uuid") and
         * carries the server's message count "cs" (an answer without it the app takes as stale and
         * asks again).
         */
        private JsonObject history(Req req) {
            JsonObject in = req.child("data");
            JsonObject data = new JsonObject();
            synchronized (store) {
                data.add("pmsg", conversations(new Req(section(in, "pmsg"), Map.of()), 1, "uid"));
                data.add("rmsg", conversations(new Req(section(in, "rmsg"), Map.of()), 0, "rid"));
            }
            if (in.has("gext")) {
                data.add("gext", in.get("gext"));
            }
            data.addProperty("cs", store.nextSeq - 1);
            JsonObject answer = new JsonObject();
            answer.addProperty("uuid", req.str("uuid"));
            answer.addProperty("r", 0);
            answer.add("data", data);
            return answer;
        }

        private JsonObject section(JsonObject in, String key) {
            return in.has(key) && in.get(key).isJsonObject() ? in.getAsJsonObject(key) : new JsonObject();
        }

        private JsonObject conversations(Req section, int rmtp, String idKey) {
            int scope = section.intg("cvstp", 1);
            Map<Long, Long> since = new LinkedHashMap<>();
            for (JsonElement element : section.array("cvs")) {
                Req item = new Req(element.getAsJsonObject(), Map.of());
                since.put(item.lng(idKey, -1), item.lng("cs", 0));
            }
            Map<Long, JsonArray> found = new LinkedHashMap<>();
            for (Store.Msg msg : store.messages.values()) {
                long peer = rmtp == 1 ? (msg.from == uid ? msg.to : msg.from) : msg.to;
                boolean mine = msg.rmtp == rmtp && (msg.from == uid || msg.receivers.contains(uid));
                if (!mine || (scope != 2 && !since.containsKey(peer)) || msg.seq <= since.getOrDefault(peer, 0L)
                        || handed.getOrDefault(uid, Set.of()).contains(msg.seq)) {
                    continue;
                }
                found.computeIfAbsent(peer, k -> new JsonArray()).add(packet(msg));
            }
            JsonArray cvs = new JsonArray();
            for (Map.Entry<Long, JsonArray> entry : found.entrySet()) {
                JsonObject conversation = new JsonObject();
                conversation.addProperty(idKey, entry.getKey());
                conversation.add("tms", entry.getValue());
                cvs.add(conversation);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("cvstp", scope);
            answer.add("cvs", cvs);
            return answer;
        }
    }
}
