// Part of the local chat-server stand-in (see LocalServer): a DLM the app sends over the socket
// for one of its messages, named by "uuid" (DlmRequestF for a group, DlmRequestH for a private
// chat), with the app's RemoveReason under "tp". A recall (tp 1) of the sender's own message turns
// the stored message into the app's revoke notice (a SYSTEM message, RevokeCodecKt's content), so
// that a later sync gives the notice, and goes to the chat's other member(s) and the sender's other
// connections; a delete-for-me (tp 0) goes to the sender's other connections only. The relayed DLM
// carries what the app's MessageDispatcher mappers read.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Recalls {

    private static final int REMOVE_BY_MYSELF = 0;
    private static final int REVOKE = 1;
    private static final int SYSTEM = 5;
    private static final int REVOKE_MESSAGE = 108;

    private Recalls() {
    }

    /** The DLM to relay and the users (other than the sender) it goes to. */
    static final class Relay {
        final JsonObject packet;
        final List<Long> receivers = new ArrayList<>();

        Relay(JsonObject packet) {
            this.packet = packet;
        }
    }

    /**
     * Applies a DLM of user uid to the store (the caller holds its lock). Null when it names no
     * message of the chat that uid may recall or delete.
     */
    static Relay apply(Store store, long uid, Req req) {
        int tp = req.intg("tp", -1);
        String uuid = req.str("uuid");
        Store.Msg msg = null;
        for (Store.Msg stored : store.messages.values()) {
            if (stored.rmtp == req.intg("rmtp", -1) && stored.body.has("uuid")
                    && stored.body.get("uuid").getAsString().equals(uuid)) {
                msg = stored;
            }
        }
        boolean allowed = msg != null && (tp == REVOKE ? msg.from == uid
                : tp == REMOVE_BY_MYSELF && (msg.from == uid || msg.receivers.contains(uid)));
        if (!allowed) {
            return null;
        }
        long chat = msg.rmtp == 1 && msg.from != uid ? msg.from : msg.to;
        JsonObject dlm = new JsonObject();
        dlm.addProperty("tp", tp);
        dlm.addProperty("rmtp", msg.rmtp);
        dlm.addProperty("msuid", uid);
        dlm.addProperty("referid", chat);
        dlm.addProperty(msg.rmtp == 1 ? "mstuid" : "msrid", chat);
        dlm.addProperty("uuid", uuid);
        dlm.addProperty("mscs", msg.seq);
        dlm.addProperty("r", 0);
        dlm.addProperty("unk", store.users.get(uid).unk);
        dlm.addProperty("oprtcs", System.currentTimeMillis());
        Relay relay = new Relay(ChatSocket.tagged("DLM", dlm));
        if (tp == REVOKE) {
            JsonObject notice = new JsonObject();
            notice.addProperty("user_id", uid);
            notice.addProperty("tp", REVOKE_MESSAGE);
            msg.body.addProperty("msgtp", SYSTEM);
            msg.body.addProperty("msg", notice.toString());
            relay.receivers.addAll(msg.receivers);
            relay.receivers.remove(uid);
        }
        return relay;
    }
}
