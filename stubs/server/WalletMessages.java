// Part of the local chat-server stand-in (see LocalServer): the chat messages the server posts
// when money moves, stored and handed on as ChatSocket hands on any chat message (kept for
// accounts that are not connected, and in the history). A transfer's notice (cshlg/trnsfr, which
// the payer's app sends once the transfer is paid, keeping its own record of it in the chat) posts
// MONEY_TRANSFER to the payee; a red packet paid posts GIVE_RED_PACKET into its private or group
// chat, its sender's app included; a share taken posts COLLECT_RED_PACKET in the packet's sender's
// name, for the sender and the one who took it. The content carries the fields the app's decoders
// read: MoneyTransferCodec, CoverMessageCodec, GroupOrderCodec.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class WalletMessages {

    /** The app's MessageContent.ContentType codes. */
    private static final int GIVE_RED_PACKET = 15;
    private static final int COLLECT_RED_PACKET = 16;
    private static final int MONEY_TRANSFER = 20;

    private final Store store;
    private final ChatSocket socket;
    /** Posted while the store is locked, handed on once the call is answered. */
    private final List<Store.Msg> posted = new ArrayList<>();

    WalletMessages(Store store, ChatSocket socket) {
        this.store = store;
        this.socket = socket;
    }

    /** MONEY_TRANSFER {t (the note), amt, tno} from the payer of the trade to its payee. */
    void transfer(Store.Order paid, String note) {
        for (Store.Order order : store.orders.values()) {
            if (order.tradeNo.equals(paid.tradeNo) && order.uid != paid.uid) {
                JsonObject content = new JsonObject();
                content.addProperty("t", note);
                content.addProperty("amt", PayApi.yuan(order.amount));
                content.addProperty("tno", paid.tradeNo);
                post(1, paid.uid, order.uid, MONEY_TRANSFER, content);
            }
        }
    }

    /** GIVE_RED_PACKET {type (RedPacketAmountType), text (the wish), amount, orderNo, senderName} into its chat. */
    void redPacket(Store.RedPacket packet, int amountType) {
        JsonObject content = new JsonObject();
        content.addProperty("type", amountType);
        content.addProperty("text", packet.text);
        content.addProperty("amount", PayApi.yuan(packet.amount));
        content.addProperty("orderNo", packet.orderNo);
        content.addProperty("senderName", store.users.get(packet.sender).unk);
        boolean oneToOne = packet.type == 1;
        Store.Msg msg = post(oneToOne ? 1 : 0, packet.sender, oneToOne ? packet.to : packet.room, GIVE_RED_PACKET, content);
        if (oneToOne) {
            msg.receivers.add(packet.sender);
        }
    }

    /** COLLECT_RED_PACKET {orderNo, tp (RedPacketAmountType), userId (who took it), remainQuantity}. */
    void taken(Store.RedPacket packet, long taker, int amountType) {
        JsonObject content = new JsonObject();
        content.addProperty("orderNo", packet.orderNo);
        content.addProperty("tp", amountType);
        content.addProperty("userId", taker);
        content.addProperty("remainQuantity", packet.shares.size());
        Store.Msg msg = post(packet.type == 1 ? 1 : 0, packet.sender, packet.type == 1 ? taker : packet.room, COLLECT_RED_PACKET, content);
        msg.receivers.clear();
        msg.receivers.add(taker);
        if (taker != packet.sender) {
            msg.receivers.add(packet.sender);
        }
    }

    private Store.Msg post(int rmtp, long from, long to, int type, JsonObject content) {
        JsonObject body = new JsonObject();
        body.addProperty("msgtp", type);
        body.addProperty("msg", content.toString());
        body.addProperty("uuid", Store.randomHex(16));
        Store.Msg msg = store.addMessage(rmtp, from, to, body);
        posted.add(msg);
        return msg;
    }

    /** Hands on what was posted: to everyone each message is for, the sender's own app included. */
    void deliver() {
        List<Store.Msg> out;
        synchronized (store) {
            out = new ArrayList<>(posted);
            posted.clear();
        }
        for (Store.Msg msg : out) {
            socket.deliver(msg, msg.receivers);
        }
    }
}
