// Part of the local chat-server stand-in (see LocalServer): the wallet. The app posts its wallet
// calls (api.request.*) as a JSON body to the payment address followed by the call's path
// ("account/transfer.do" ...) and reads {"result", "message", "data"}: result 1 is success, 0 a
// refusal whose message is shown, -1 no such user, -3 not enough money, -5 no payment password,
// -9 the token is not valid (the app then fetches a new one). A wallet belongs to a chat user
// (app_user_id) and is opened with user/register.do; its tokens come from user/getTokenInfo.do.
// Money moves only between wallets, by transfers and red packets: there is no payment or payout
// channel here, so a recharge stays unpaid and a withdrawal is refused. The chat server's side of
// the wallet (csh/*, cshlg/*: red packets opened, lists, transfer notices) is answered here too.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PayApi {

    private static final int OK = 1;
    private static final int REFUSED = 0;
    private static final int NO_USER = -1;
    private static final int NO_MONEY = -3;
    private static final int NO_PASSWORD = -5;
    private static final int BAD_TOKEN = -9;

    private static final int RECHARGE = 1;
    private static final int WITHDRAW = 2;
    private static final int TRANSFER = 3;
    private static final int GIVE_RED_PACKET = 4;
    private static final int COLLECT_RED_PACKET = 5;

    /** The pay channel of UnionPay's payment control (no card to bind), listed for recharges. */
    private static final String UNIONPAY = "unionpay";

    private final Store store;
    private final WalletMessages messages;

    PayApi(Store store, WalletMessages messages) {
        this.store = store;
        this.messages = messages;
    }

    static boolean isPayPath(String path) {
        return path.endsWith(".do");
    }

    JsonObject handle(String path, Req req) {
        synchronized (store) {
            JsonObject answer = call(path, req);
            store.save();
            return answer;
        }
    }

    private JsonObject call(String path, Req req) {
        switch (path) {
            case "user/register.do":
                return register(req);
            case "user/getTokenInfo.do":
                return tokenInfo(req);
            case "user/validate_loginToken.do":
                return validateLoginToken(req);
            default:
                break;
        }
        Long uid = store.payOpTokens.get(req.str("op_token"));
        Store.User me = uid == null ? null : store.users.get(uid);
        if (me == null) {
            return answer(BAD_TOKEN, "The wallet token is not valid.");
        }
        switch (path) {
            case "user/validate_opToken.do":
                return answer(OK, "");
            case "user/setTradePassword.do":
                if (me.payPassword != null) {
                    return answer(REFUSED, "A payment password is already set.");
                }
                me.payPassword = req.str("trade_password");
                return answer(OK, "");
            case "user/modifyPassword.do": {
                JsonObject refused = checkPassword(me, req.str("old_password"));
                if (refused != null) {
                    return refused;
                }
                me.payPassword = req.str("new_password");
                return answer(OK, "");
            }
            case "user/sendSmsCode.do": {
                String code = Store.randomDigits(6);
                store.smsCodes.put("pay-" + me.uid, code);
                LocalServer.log("SMS to +" + me.cc + " " + me.mid + ": wallet verification code " + code);
                return answer(OK, "");
            }
            case "user/checkSmsCode.do":
                if (!req.str("sms_code").equals(store.smsCodes.get("pay-" + me.uid))) {
                    return answer(REFUSED, "The verification code is wrong.");
                }
                store.verifiedPhones.add("pay-" + me.uid);
                return answer(OK, "");
            case "user/resetTradePassword.do":
                if (!store.verifiedPhones.remove("pay-" + me.uid)) {
                    return answer(REFUSED, "Verify your phone first.");
                }
                me.payPassword = req.str("new_password");
                me.payFailures = 0;
                return answer(OK, "");
            case "user/validateTradePassword.do": {
                JsonObject refused = checkPassword(me, req.str("trade_password"));
                return refused != null ? refused : answer(OK, "");
            }
            case "account/accountInfo.do": {
                JsonObject data = new JsonObject();
                data.addProperty("amount", yuan(me.balance));
                data.addProperty("frozen_amount", 0);
                return answer(OK, "", data);
            }
            case "account/transfer.do":
                return transfer(me, req);
            case "user/bindBankCard.do":
                return bindCard(me, req);
            case "user/listBankcard.do": {
                JsonArray cards = new JsonArray();
                for (Store.Card card : me.cards) {
                    cards.add(cardRecord(card));
                }
                return answer(OK, "", cards);
            }
            case "user/getBankCardinfo.do": {
                Store.Card card = card(me, req.str("bank_number"));
                JsonObject data = new JsonObject();
                data.addProperty("card_type", 1);
                data.addProperty("bank_name", card == null ? "" : card.bank);
                return answer(OK, "", data);
            }
            case "user/setDefaultCard.do": {
                Store.Card card = card(me, req.str("bank_number"));
                if (card == null) {
                    return answer(REFUSED, "No such bank card.");
                }
                for (Store.Card other : me.cards) {
                    other.isDefault = other == card;
                }
                return answer(OK, "");
            }
            case "user/unbindBankCard.do": {
                JsonObject refused = checkPassword(me, req.str("trade_password"));
                if (refused != null) {
                    return refused;
                }
                Store.Card card = card(me, req.str("bank_number"));
                if (card == null) {
                    return answer(REFUSED, "No such bank card.");
                }
                me.cards.remove(card);
                return answer(OK, "");
            }
            case "account/listPayChannel.do":
                return channels(me, req);
            case "account/queryWithDrawRule.do": {
                JsonObject data = new JsonObject();
                data.addProperty("maxWithDrawMoney", "50000");
                data.addProperty("minWithDrawMoney", "1");
                data.addProperty("withDrawMoneyOneDay", "50000");
                data.addProperty("withDrawCountOneDay", "3");
                data.addProperty("withDrawServiceCharge", "0");
                JsonArray banks = new JsonArray();
                for (Map.Entry<String, String> bank : store.supportedBanks.entrySet()) {
                    JsonObject record = new JsonObject();
                    record.addProperty("bankCode", bank.getKey());
                    record.addProperty("bankName", bank.getValue());
                    banks.add(record);
                }
                data.add("bankList", banks);
                return answer(OK, "", data);
            }
            case "account/recharge.do":
            case "account/recharge_tfb.do": {
                Store.Order order = store.addOrder(me.uid, RECHARGE, 0, req.cents("amount"));
                LocalServer.log("recharge order " + order.orderNo + " for " + me.uid
                        + " stays unpaid (no payment channel)");
                JsonObject data = new JsonObject();
                // UnionPay's payment control takes the order's trade number; it pays nothing here.
                data.addProperty("pay_channel_body", UNIONPAY.equals(req.str("pay_code")) ? order.orderNo : "");
                data.addProperty("order_id", order.orderNo);
                return answer(OK, "", data);
            }
            case "account/withdraw.do": {
                JsonObject refused = checkPassword(me, req.str("trade_password"));
                if (refused != null) {
                    return refused;
                }
                if (me.balance < req.cents("amount")) {
                    return answer(NO_MONEY, "Not enough money.");
                }
                return answer(REFUSED, "The local server has no payout channel; nothing was withdrawn.");
            }
            case "account/orderListQuery.do": {
                List<Store.Order> mine = new ArrayList<>();
                for (Store.Order order : store.orders.values()) {
                    if (order.uid == me.uid) {
                        mine.add(order);
                    }
                }
                Collections.reverse(mine);
                JsonArray orders = new JsonArray();
                for (Store.Order order : mine) {
                    orders.add(orderRecord(order));
                }
                return answer(OK, "", orders);
            }
            case "account/orderDetailQuery.do": {
                Store.Order order = store.orders.get(req.str("order_no"));
                if (order == null || order.uid != me.uid) {
                    return answer(REFUSED, "No such order.");
                }
                return answer(OK, "", orderRecord(order));
            }
            case "alipay/preCouponAppPay.do":
                return orderRedPacket(me, req);
            case "collection/useAccountBalance.do":
                return payRedPacket(me, req);
            default:
                LocalServer.log("wallet: " + path + " has no payment channel here");
                return answer(REFUSED, "The local server has no payment channel for " + path + ".");
        }
    }

    // ---- wallet and tokens

    /** user/register.do {app_id, app_user_id, device_uuid, mobile, ...}: opens the chat user's wallet. */
    private JsonObject register(Req req) {
        Store.User user = store.users.get(req.lng("app_user_id", -1));
        if (user == null) {
            return answer(NO_USER, "No such user.");
        }
        if (user.walletId == null) {
            user.walletId = "W" + user.uid;
            LocalServer.log("wallet opened for user " + user.uid);
        }
        JsonObject data = new JsonObject();
        data.addProperty("user_id", user.walletId);
        return answer(OK, "", data);
    }

    /** user/getTokenInfo.do {app_id, app_user_id, device_uuid}: -1 while the wallet is not opened. */
    private JsonObject tokenInfo(Req req) {
        Store.User user = store.users.get(req.lng("app_user_id", -1));
        if (user == null || user.walletId == null) {
            return answer(NO_USER, "The wallet is not opened.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("login_token", store.newToken(store.payLoginTokens, user.uid));
        data.addProperty("op_token", store.newToken(store.payOpTokens, user.uid));
        data.addProperty("user_id", user.walletId);
        data.addProperty("is_set_password", user.payPassword != null ? 1 : 0);
        return answer(OK, "", data);
    }

    /** user/validate_loginToken.do {app_user_id, login_token, ...}: a new operation token. */
    private JsonObject validateLoginToken(Req req) {
        Long uid = store.payLoginTokens.get(req.str("login_token"));
        if (uid == null || uid != req.lng("app_user_id", -1)) {
            return answer(BAD_TOKEN, "The login token is not valid.");
        }
        Store.User user = store.users.get(uid);
        JsonObject data = new JsonObject();
        data.addProperty("op_token", store.newToken(store.payOpTokens, uid));
        data.addProperty("is_set_password", user.payPassword != null ? 1 : 0);
        return answer(OK, "", data);
    }

    /** Null when the payment password is right; a wrong one is refused (result 0) and counted. */
    private JsonObject checkPassword(Store.User me, String password) {
        if (me.payPassword == null) {
            return answer(NO_PASSWORD, "Set a payment password first.");
        }
        if (me.payFailures >= 5) {
            return answer(REFUSED, "The payment password was wrong too often; reset it.");
        }
        if (!me.payPassword.equals(password)) {
            me.payFailures++;
            LocalServer.log("wallet: wrong payment password for " + me.uid);
            return answer(REFUSED, "The payment password is wrong.");
        }
        me.payFailures = 0;
        return null;
    }

    /** account/transfer.do {amount, dest_app_user_id, dest_app_id, trade_password}: moves the amount at once. */
    private JsonObject transfer(Store.User me, Req req) {
        JsonObject refused = checkPassword(me, req.str("trade_password"));
        if (refused != null) {
            return refused;
        }
        Store.User dest = store.users.get(req.lng("dest_app_user_id", -1));
        if (dest == null || dest.walletId == null || dest == me) {
            return answer(NO_USER, "The receiver has no wallet.");
        }
        long amount = req.cents("amount");
        if (amount <= 0) {
            return answer(REFUSED, "Give an amount.");
        }
        if (me.balance < amount) {
            return answer(NO_MONEY, "Not enough money.");
        }
        me.balance -= amount;
        dest.balance += amount;
        Store.Order out = store.addOrder(me.uid, TRANSFER, 1, -amount);
        Store.Order in = store.addOrder(dest.uid, TRANSFER, 1, amount);
        out.tradeNo = "T" + out.orderNo;
        in.tradeNo = out.tradeNo;
        LocalServer.log("wallet: " + me.uid + " sent " + yuan(amount) + " to " + dest.uid);
        JsonObject data = new JsonObject();
        data.addProperty("trade_no", out.tradeNo);
        return answer(OK, "", data);
    }

    private JsonObject bindCard(Store.User me, Req req) {
        if (card(me, req.str("bank_number")) != null) {
            return answer(-2, "This bank card is already linked.");
        }
        Store.Card card = new Store.Card();
        card.number = req.str("bank_number");
        card.bank = req.str("bank_name");
        card.holder = req.str("card_user_name");
        card.cert = req.str("cert_number");
        card.phone = req.str("telephone");
        card.type = req.intg("card_type", 1);
        card.isDefault = req.flag("is_default") || me.cards.isEmpty();
        card.bindTime = time(System.currentTimeMillis());
        if (card.isDefault) {
            for (Store.Card other : me.cards) {
                other.isDefault = false;
            }
        }
        me.cards.add(card);
        return answer(OK, "");
    }

    private Store.Card card(Store.User me, String number) {
        for (Store.Card card : me.cards) {
            if (card.number.equals(number)) {
                return card;
            }
        }
        return null;
    }

    private JsonObject cardRecord(Store.Card card) {
        JsonObject record = new JsonObject();
        record.addProperty("bank_number", card.number);
        record.addProperty("bank_name", card.bank);
        record.addProperty("card_user_name", card.holder);
        record.addProperty("card_user", card.holder);
        record.addProperty("cert_number", card.cert);
        record.addProperty("bind_time", card.bindTime);
        record.addProperty("is_authorized", 1);
        record.addProperty("is_default", card.isDefault ? 1 : 0);
        record.addProperty("card_type", card.type);
        record.addProperty("telephone", card.phone);
        record.addProperty("withdraw_time", "");
        record.addProperty("is_bind_channel", 0);
        return record;
    }

    /**
     * account/listPayChannel.do {amount, businessType}: withdrawal (2) lists the cards; else the
     * channels (UnionPay's control, and the cards), none of which can pay here.
     */
    private JsonObject channels(Store.User me, Req req) {
        JsonArray data = new JsonArray();
        if (req.intg("businessType", 1) == WITHDRAW) {
            for (Store.Card card : me.cards) {
                data.add(cardRecord(card));
            }
            return answer(OK, "", data);
        }
        JsonObject unionPay = new JsonObject();
        unionPay.addProperty("pay_code", UNIONPAY);
        unionPay.addProperty("pay_name", "UnionPay (unpaid)");
        unionPay.addProperty("channel_type", 0);
        data.add(unionPay);
        JsonObject channel = new JsonObject();
        channel.addProperty("pay_code", "LOCAL");
        channel.addProperty("pay_name", "Local server (unpaid)");
        channel.addProperty("channel_type", 1);
        JsonArray cards = new JsonArray();
        for (Store.Card card : me.cards) {
            cards.add(cardRecord(card));
        }
        channel.add("bank_card_list", cards);
        data.add(channel);
        return answer(OK, "", data);
    }

    private JsonObject orderRecord(Store.Order order) {
        JsonObject record = new JsonObject();
        record.addProperty("order_no", order.orderNo);
        record.addProperty("order_status", order.status);
        record.addProperty("order_type", order.type);
        record.addProperty("trade_amount", yuan(order.amount));
        record.addProperty("create_time", time(order.time));
        record.addProperty("trade_no", order.tradeNo);
        record.addProperty("cost_amount", 0);
        record.addProperty("trade_rate", 0);
        Store.RedPacket packet = store.redPackets.get(order.redPacket);
        if (packet != null) {
            record.addProperty("red_packet_type", amountType(packet.type));
            record.addProperty("red_packet_subtype", packet.type);
        }
        return record;
    }

    // ---- red packets

    /**
     * alipay/preCouponAppPay.do {amount, count, message, type (RedPacketScope), room_id, user_id,
     * to_user_id}: the order of a red packet, paid next with collection/useAccountBalance.do.
     */
    private JsonObject orderRedPacket(Store.User me, Req req) {
        long amount = req.cents("amount");
        int type = req.intg("type", 0);
        int count = type == 1 || type == 2 ? 1 : req.intg("count", 1);
        if (amount <= 0 || count <= 0 || amount < count || type < 1 || type > 4) {
            return answer(REFUSED, "Check the amount and the number of red packets.");
        }
        Store.Order order = store.addOrder(me.uid, GIVE_RED_PACKET, 0, -amount);
        order.rpType = type;
        order.rpCount = count;
        order.rpText = req.str("message");
        order.rpRoom = req.lng("room_id", 0);
        order.rpTo = req.lng("to_user_id", 0);
        JsonObject data = new JsonObject();
        data.addProperty("url", "");
        data.addProperty("order_no", order.orderNo);
        data.addProperty("request_no", order.orderNo);
        return answer(OK, "", data);
    }

    /** collection/useAccountBalance.do {amount, order_no, trade_password}: pays a red packet from the balance. */
    private JsonObject payRedPacket(Store.User me, Req req) {
        Store.Order order = store.orders.get(req.str("order_no"));
        if (order == null || order.uid != me.uid || order.type != GIVE_RED_PACKET || order.status != 0) {
            return answer(REFUSED, "No such unpaid order.");
        }
        JsonObject refused = checkPassword(me, req.str("trade_password"));
        if (refused != null) {
            return refused;
        }
        if (me.balance < -order.amount) {
            return answer(NO_MONEY, "Not enough money.");
        }
        JsonObject data = new JsonObject();
        data.addProperty("trade_no", pay(me, order).tradeNo);
        return answer(OK, "", data);
    }

    /** Pays the red packet of the order from the balance: the packet is made and shared out. */
    private Store.RedPacket pay(Store.User me, Store.Order order) {
        long amount = -order.amount;
        me.balance -= amount;
        order.status = 1;
        order.tradeNo = "H" + order.orderNo;
        Store.RedPacket packet = new Store.RedPacket();
        packet.hbid = store.nextHbid++;
        packet.orderNo = order.orderNo;
        packet.tradeNo = order.tradeNo;
        packet.sender = me.uid;
        packet.type = order.rpType;
        packet.count = order.rpCount;
        packet.amount = amount;
        packet.text = order.rpText;
        packet.room = order.rpRoom;
        packet.to = order.rpTo;
        packet.time = System.currentTimeMillis();
        packet.shares.addAll(split(amount, packet.count, packet.type == 4));
        store.redPackets.put(packet.hbid, packet);
        order.redPacket = packet.hbid;
        messages.redPacket(packet, amountType(packet.type));
        LocalServer.log("wallet: red packet " + packet.hbid + " of " + yuan(amount) + " from " + me.uid);
        return packet;
    }

    /**
     * csh/sptusrhb {chnl, tuid, amt, msg, psw}: a red packet to one user, paid from the balance
     * with the pay password. A wallet refusal is code 13 with RoomError's value in "sr" (-1 no
     * such user, -2 not enough money, -4 wrong password) and its text in "srmsg". Without "psw"
     * it is the Alipay channel, which has nothing to pay with here: refused, nothing is paid.
     */
    private JsonObject sendToUser(Store.User me, Req req) {
        if (!req.has("psw")) {
            return walletRefusal(REFUSED, "The local server has no Alipay channel; the red packet stays unpaid.");
        }
        JsonObject refused = checkPassword(me, req.str("psw"));
        if (refused != null) {
            int result = refused.get("result").getAsInt();
            return walletRefusal(result == REFUSED ? -4 : result, refused.get("message").getAsString());
        }
        Store.User dest = store.users.get(req.lng("tuid", -1));
        long amount = req.cents("amt");
        if (dest == null || dest.walletId == null || dest == me) {
            return walletRefusal(NO_USER, "The receiver has no wallet.");
        }
        if (amount <= 0) {
            return walletRefusal(REFUSED, "Give an amount.");
        }
        if (me.balance < amount) {
            return walletRefusal(-2, "Not enough money.");
        }
        Store.Order order = store.addOrder(me.uid, GIVE_RED_PACKET, 0, -amount);
        order.rpType = 1;
        order.rpCount = 1;
        order.rpText = req.str("msg");
        order.rpTo = dest.uid;
        JsonObject answer = ChatApi.ok();
        answer.addProperty("tno", pay(me, order).tradeNo);
        return answer;
    }

    private static JsonObject walletRefusal(int result, String message) {
        JsonObject answer = ChatApi.error(13, message);
        answer.addProperty("sr", result);
        answer.addProperty("srmsg", message);
        return answer;
    }

    /** The shares of a red packet: equal, or random with at least one cent each. */
    private static List<Long> split(long amount, int count, boolean random) {
        List<Long> shares = new ArrayList<>();
        long left = amount;
        for (int i = count; i > 1; i--) {
            long share = random ? 1 + Store.randomInt((int) Math.max(1, 2 * (left / i) - 1)) : amount / count;
            shares.add(share);
            left -= share;
        }
        shares.add(left);
        return shares;
    }

    /** The chat server's wallet calls (csh/*, cshlg/*, usr/cntrnsfrcsh), for a signed-in user. */
    JsonObject cashCall(Store.User me, String path, Req req) {
        synchronized (store) {
            if (path.equals("csh/sptusrhb") && req.has("tuid")) {
                return sendToUser(me, req);
            }
            JsonObject answer = ChatApi.ok();
            switch (path) {
                case "csh/hb":
                    return openRedPacket(me, req);
                case "csh/mrhb":
                    return received(me);
                case "csh/mshb":
                    return sent(me);
                case "csh/schb":
                case "csh/srtusrhb":
                case "csh/srhb":
                case "csh/sptusrhb": {
                    Store.RedPacket packet = findPacket(req);
                    boolean known = packet != null && packet.sender == me.uid;
                    answer.addProperty("sr", known ? 0 : 1);
                    answer.addProperty("srmsg", known ? "" : "No such red packet.");
                    return answer;
                }
                case "cshlg/trnsfr":
                case "cshlg/rchrg":
                case "cshlg/wthdrw": {
                    String tradeNo = req.has("trdno") ? req.str("trdno") : req.str("tno");
                    for (Store.Order order : store.orders.values()) {
                        if (order.uid == me.uid && (order.tradeNo.equals(tradeNo) || order.orderNo.equals(tradeNo))) {
                            if (path.equals("cshlg/trnsfr") && order.type == TRANSFER && order.amount < 0) {
                                messages.transfer(order, req.str("msg"));
                            }
                            return answer;
                        }
                    }
                    return ChatApi.error(ChatApi.FAIL, "No such trade.");
                }
                case "usr/cntrnsfrcsh": {
                    Store.User user = store.users.get(req.lng("tuid", -1));
                    answer.addProperty("cntrnsfrcsh", user != null && user != me && user.walletId != null ? 1 : 0);
                    return answer;
                }
                default:
                    return ChatApi.error(ChatApi.FAIL, "Not provided by the local server: " + path);
            }
        }
    }

    private Store.RedPacket findPacket(Req req) {
        if (req.has("hbid")) {
            return store.redPackets.get(req.lng("hbid", -1));
        }
        return store.redPacketByTrade(req.has("tno") ? req.str("tno") : req.str("trdno"));
    }

    /**
     * csh/hb {tno (trade or order number) or hbid}: opens a red packet. A user it is for (the receiver of a one-to-one
     * packet, a member of the packet's group) who has not taken a share takes the next one, and
     * it is credited; the answer is the packet as BillDetailParser reads it ("hb").
     */
    private JsonObject openRedPacket(Store.User me, Req req) {
        Store.RedPacket packet = findPacket(req);
        if (packet == null) {
            return ChatApi.error(ChatApi.FAIL, "No such red packet.");
        }
        boolean oneToOne = packet.type == 1 || packet.type == 2;
        Store.Group group = store.groups.get(packet.room);
        boolean eligible = oneToOne ? packet.to == me.uid : group != null && group.members.contains(me.uid);
        long mine = 0;
        for (long[] taken : packet.taken) {
            if (taken[0] == me.uid) {
                mine = taken[1];
            }
        }
        if (eligible && mine == 0 && !packet.shares.isEmpty()) {
            mine = packet.shares.remove(0);
            packet.taken.add(new long[]{me.uid, mine, System.currentTimeMillis()});
            me.balance += mine;
            Store.Order order = store.addOrder(me.uid, COLLECT_RED_PACKET, 1, mine);
            order.tradeNo = packet.tradeNo;
            order.redPacket = packet.hbid;
            messages.taken(packet, me.uid, amountType(packet.type));
            LocalServer.log("wallet: " + me.uid + " took " + yuan(mine) + " from red packet " + packet.hbid);
        }
        long takenAmount = 0;
        long best = 0;
        for (long[] taken : packet.taken) {
            takenAmount += taken[1];
            best = Math.max(best, taken[1]);
        }
        JsonArray receivers = new JsonArray();
        for (long[] taken : packet.taken) {
            Store.User user = store.users.get(taken[0]);
            JsonObject receiver = new JsonObject();
            receiver.addProperty("hbrid", packet.hbid);
            receiver.addProperty("uid", taken[0]);
            receiver.addProperty("unk", user.unk);
            receiver.addProperty("mny", yuan(taken[1]));
            receiver.addProperty("ismxmny", packet.type == 4 && packet.shares.isEmpty() && taken[1] == best ? 1 : 0);
            receiver.addProperty("tm", taken[2]);
            receivers.add(receiver);
        }
        JsonObject hb = new JsonObject();
        hb.addProperty("hbid", packet.hbid);
        hb.addProperty("tp", splitType(packet.type));
        hb.addProperty("sts", packet.shares.isEmpty() ? 1 : 0);
        hb.addProperty("msg", packet.text);
        hb.addProperty("tkncnt", packet.taken.size());
        hb.addProperty("cnt", packet.count);
        hb.addProperty("tknamt", yuan(takenAmount));
        hb.addProperty("amt", yuan(packet.amount));
        hb.addProperty("ise", 1);
        hb.add("rcvrs", receivers);
        hb.addProperty("rmny", yuan(mine));
        hb.addProperty("rid", packet.room);
        JsonObject answer = ChatApi.ok();
        answer.add("hb", hb);
        return answer;
    }

    private JsonObject received(Store.User me) {
        JsonArray list = new JsonArray();
        long total = 0;
        int best = 0;
        for (Store.RedPacket packet : store.redPackets.values()) {
            for (long[] taken : packet.taken) {
                if (taken[0] != me.uid) {
                    continue;
                }
                Store.User sender = store.users.get(packet.sender);
                JsonObject item = new JsonObject();
                item.addProperty("hbrumid", packet.hbid);
                item.addProperty("mny", yuan(taken[1]));
                item.addProperty("ismxmny", 0);
                item.addProperty("tm", taken[2]);
                item.addProperty("tp", splitType(packet.type));
                item.addProperty("fuid", packet.sender);
                item.addProperty("funk", sender.unk);
                item.addProperty("fpt", sender.pt);
                item.addProperty("tno", packet.tradeNo);
                list.add(item);
                total += taken[1];
            }
        }
        JsonObject answer = ChatApi.ok();
        answer.add("hbl", list);
        answer.addProperty("hbrcvdamt", yuan(total));
        answer.addProperty("hbrcvdcnt", list.size());
        answer.addProperty("hbrcvismxmnycnt", best);
        answer.addProperty("ise", 1);
        return answer;
    }

    private JsonObject sent(Store.User me) {
        JsonArray list = new JsonArray();
        long total = 0;
        for (Store.RedPacket packet : store.redPackets.values()) {
            if (packet.sender != me.uid) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("hbid", packet.hbid);
            item.addProperty("tp", splitType(packet.type));
            item.addProperty("cnt", packet.count);
            item.addProperty("tkncnt", packet.taken.size());
            item.addProperty("amt", yuan(packet.amount));
            item.addProperty("ct", packet.time);
            item.addProperty("tno", packet.tradeNo);
            list.add(item);
            total += packet.amount;
        }
        JsonObject answer = ChatApi.ok();
        answer.add("hbl", list);
        answer.addProperty("hbstcnt", list.size());
        answer.addProperty("hbstamt", yuan(total));
        answer.addProperty("ise", 1);
        return answer;
    }

    /** RedPacketScope (1 private, 2 group one-to-one, 3 group fixed, 4 group random) to RedPacketSplitType. */
    private static int splitType(int scope) {
        return scope == 1 || scope == 2 ? 2 : scope == 4 ? 1 : 0;
    }

    /** RedPacketScope to RedPacketAmountType. */
    private static int amountType(int scope) {
        return scope == 1 || scope == 2 ? 2 : scope == 4 ? 1 : 0;
    }

    // ---- answers

    static double yuan(long cents) {
        return cents / (double) Store.CENTS;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    private static JsonObject answer(int result, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", result);
        answer.addProperty("message", message);
        return answer;
    }

    private static JsonObject answer(int result, String message, com.google.gson.JsonElement data) {
        JsonObject answer = answer(result, message);
        answer.add("data", data);
        return answer;
    }
}
