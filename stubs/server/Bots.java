// Part of the local chat-server stand-in (see LocalServer): the bots. A bot is an outside program
// that the server hands what its users send it; here the server answers for each bot made with
// LocalServer.addBot (console "bot"), from what the Store keeps of it: its welcome text and its
// commands ("/name" and what it does). A bot's user record carries them as the app's bot parsers
// read them (BotContactParser, ProfileParser); FDBT finds a bot by its user name; an inline query
// (IBQ, "@bot text" typed in any chat) is answered with results made from its text, a page at a
// time; a "/command" sent to the bot is answered in its chat with that command's description.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class Bots {

    /** The app's User.UserType.BOT, BotPresenceCode.BOT_NOT_PRESENT and ContentType.TEXT. */
    static final int BOT = 2;
    private static final int NOT_PRESENT = 1;
    private static final int TEXT = 0;
    /** An inline query's results: how many, and how many a page holds. */
    private static final int RESULTS = 6;
    private static final int PAGE = 3;

    private final Store store;

    Bots(Store store) {
        this.store = store;
    }

    /**
     * The fields a bot's record has besides a person's: its welcome text "wmsg" and commands
     * "cmds" ({cn, ch}); "im" (usable) once the viewer has added it, as a bot takes anyone.
     */
    static void describe(Store.User bot, Store.User viewer, JsonObject record) {
        record.addProperty("wmsg", bot.wmsg);
        JsonArray commands = new JsonArray();
        for (Map.Entry<String, String> command : bot.cmds.entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("cn", command.getKey());
            item.addProperty("ch", command.getValue());
            commands.add(item);
        }
        record.add("cmds", commands);
        if (viewer != null) {
            record.addProperty("im", viewer.contacts.containsKey(bot.uid) ? 1 : 0);
        }
    }

    /** FDBT {un}: the bot with that user name under "data" (ProfileParser), else r 1. */
    JsonObject find(Req req, long viewer) {
        JsonObject answer = new JsonObject();
        for (Store.User user : store.users.values()) {
            if (user.tp == BOT && user.un.equals(req.str("un"))) {
                JsonObject data = new JsonObject();
                data.addProperty("uid", user.uid);
                data.addProperty("un", user.un);
                data.addProperty("unk", user.unk);
                data.addProperty("sig", user.sig);
                data.addProperty("pt", user.pt);
                data.addProperty("des", user.des);
                describe(user, store.users.get(viewer), data);
                answer.addProperty("r", 0);
                answer.add("data", data);
                return answer;
            }
        }
        answer.addProperty("r", NOT_PRESENT);
        return answer;
    }

    /**
     * IBQ {msuid, buid, q, rmtp, offset}: a page of the bot's results for the text q (MessageParser):
     * "tp" 1 (a list of messages), each result a text made from q, "nextoffset" where the next
     * page starts (0 after the last); r 1 for a user who is no bot.
     */
    JsonObject query(Req req) {
        JsonObject answer = new JsonObject();
        answer.addProperty("uuid", Store.randomHex(8));
        Store.User bot = store.users.get(req.lng("buid", -1));
        if (bot == null || bot.tp != BOT) {
            answer.addProperty("r", NOT_PRESENT);
            return answer;
        }
        String text = req.str("q").trim();
        int offset = Math.max(0, req.intg("offset", 0));
        JsonArray results = new JsonArray();
        for (int n = offset + 1; n <= Math.min(offset + PAGE, RESULTS); n++) {
            JsonObject content = new JsonObject();
            content.addProperty("t", text + " " + n);
            JsonObject result = new JsonObject();
            result.addProperty("id", String.valueOf(n));
            result.addProperty("title", text + " " + n);
            result.addProperty("des", bot.un + ": " + n + " of " + RESULTS);
            result.addProperty("msgtp", TEXT);
            result.addProperty("msg", content.toString());
            results.add(result);
        }
        answer.addProperty("r", 0);
        answer.addProperty("tp", 1);
        answer.addProperty("nextoffset", offset + PAGE < RESULTS ? offset + PAGE : 0);
        answer.add("msgs", results);
        return answer;
    }

    /**
     * A private text to a bot that starts with one of its commands ("/name", maybe followed by
     * "@bot" or words), read with the bot's keys when it came encrypted (BotKeys): the bot's
     * answer to the sender, that command's description, sent plain; else null.
     */
    Store.Msg answer(Store.Msg msg) {
        Store.User bot = store.users.get(msg.to);
        JsonElement content = msg.body.get("msg");
        if (msg.rmtp != 1 || bot == null || bot.tp != BOT || content == null) {
            return null;
        }
        JsonObject text = content.isJsonObject() ? content.getAsJsonObject() : Req.parseObject(content.getAsString());
        String typed = text.has("t") ? text.get("t").getAsString() : "";
        if (new Req(msg.body, Map.of()).flag("signal")) {
            typed = String.valueOf(BotKeys.decrypt(store, bot.uid, msg.from, typed));
        }
        String command = typed.trim().split("[@\\s]")[0];
        String description = bot.cmds.get(command);
        if (description == null) {
            return null;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("t", description);
        JsonObject body = new JsonObject();
        body.addProperty("uuid", Store.randomHex(16));
        body.addProperty("msgtp", TEXT);
        body.add("msg", reply);
        return store.addMessage(1, bot.uid, msg.from, body);
    }
}
