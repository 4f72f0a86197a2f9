// Part of the local chat-server stand-in (see LocalServer): a group's activity, counted from what
// the server keeps: the group messages its members sent (the socket's TM) and the shares of the
// group's red packets they took. dy/rpt ranks the members, dy/dtl gives one member's days.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class GroupActivity {

    /** The app's Duration codes 1..5 (seven, fourteen, thirty days, three and six months) in days. */
    private static final int[] DAYS = {7, 14, 30, 90, 180};
    /** The app's GroupActiveRankFragment takes code 5 as "no such group". */
    static final int NO_GROUP = 5;
    private static final int SYSTEM = 5;
    private static final int LUCKY = 4;

    private final Store store;

    GroupActivity(Store store) {
        this.store = store;
    }

    /** One member's counts in a period, and per day (rounds and wins) for the detail. */
    private static final class Counts {
        long uid;
        int messages;
        int rounds;
        int wins;
        TreeMap<LocalDate, int[]> days = new TreeMap<>();

        int[] day(long time) {
            return days.computeIfAbsent(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate(),
                    d -> new int[3]);
        }

        /** By the app's BonusMetric: 1 active value, 2 active days, 3 rounds, 4 wins. */
        int metric(int tp) {
            switch (tp) {
                case 2: return days.size();
                case 3: return rounds;
                case 4: return wins;
                default: return messages;
            }
        }
    }

    private Counts count(Store.Group group, long uid, int period) {
        long since = System.currentTimeMillis() - DAYS[Math.max(1, Math.min(5, period)) - 1] * 86_400_000L;
        Counts counts = new Counts();
        counts.uid = uid;
        for (Store.Msg msg : store.messages.values()) {
            if (msg.rmtp == 0 && msg.to == group.rid && msg.from == uid && msg.time >= since
                    && (msg.body == null || !msg.body.has("msgtp") || msg.body.get("msgtp").getAsInt() != SYSTEM)) {
                counts.messages++;
                counts.day(msg.time)[0]++;
            }
        }
        for (Store.RedPacket packet : store.redPackets.values()) {
            if (packet.room != group.rid) {
                continue;
            }
            long best = 0;
            for (long[] taken : packet.taken) {
                best = Math.max(best, taken[1]);
            }
            for (long[] taken : packet.taken) {
                if (taken[0] != uid || taken[2] < since) {
                    continue;
                }
                int[] day = counts.day(taken[2]);
                counts.rounds++;
                day[1]++;
                // The luckiest share of a lucky packet whose shares are all taken wins (as hb/d's "ismxmny").
                if (packet.type == LUCKY && packet.shares.isEmpty() && taken[1] == best) {
                    counts.wins++;
                    day[2]++;
                }
            }
        }
        return counts;
    }

    /** dy/rpt {rid, tp (metric), dytp (period), pn (page size), csr (offset)}: the members ranked. */
    JsonObject rank(Store.User me, Req req) {
        Store.Group group = store.groups.get(req.lng("rid", -1));
        if (group == null || !group.members.contains(me.uid)) {
            return ChatApi.error(NO_GROUP, "No such group.");
        }
        int tp = req.intg("tp", 1);
        int period = req.intg("dytp", 1);
        List<Counts> ranked = new ArrayList<>();
        for (long uid : group.members) {
            ranked.add(count(group, uid, period));
        }
        ranked.sort(Comparator.comparingInt((Counts c) -> -c.metric(tp)).thenComparingLong(c -> c.uid));
        int from = (int) Math.min(Math.max(0, req.lng("csr", 0)), ranked.size());
        int to = Math.min(ranked.size(), from + Math.max(1, req.intg("pn", 12)));
        JsonArray list = new JsonArray();
        for (Counts counts : ranked.subList(from, to)) {
            JsonObject item = new JsonObject();
            item.addProperty("uid", counts.uid);
            item.addProperty("actvty", counts.messages);
            item.addProperty("plygmdys", counts.days.size());
            item.addProperty("plygm", counts.rounds);
            item.addProperty("wnnr", counts.wins);
            list.add(item);
        }
        JsonObject answer = ChatApi.ok();
        answer.add("actvtylst", list);
        answer.addProperty("csr", to);
        answer.addProperty("ise", to >= ranked.size());
        return answer;
    }

    /** dy/dtl {rid, uid, dytp}: one member's totals in the period and its active days. */
    JsonObject detail(Store.User me, Req req) {
        Store.Group group = store.groups.get(req.lng("rid", -1));
        if (group == null || !group.members.contains(me.uid)) {
            return ChatApi.error(NO_GROUP, "No such group.");
        }
        Counts counts = count(group, req.lng("uid", -1), req.intg("dytp", 1));
        JsonArray days = new JsonArray();
        for (Map.Entry<LocalDate, int[]> day : counts.days.descendingMap().entrySet()) {
            JsonObject item = new JsonObject();
            item.addProperty("dt", day.getKey().toString());
            item.addProperty("plygm", day.getValue()[1]);
            item.addProperty("wnnr", day.getValue()[2]);
            days.add(item);
        }
        JsonObject answer = ChatApi.ok();
        answer.addProperty("actvtysm", counts.messages);
        answer.addProperty("plygmdyssm", counts.days.size());
        answer.addProperty("plygmsm", counts.rounds);
        answer.addProperty("wnnrsm", counts.wins);
        answer.add("actvtydtl", days);
        return answer;
    }
}
