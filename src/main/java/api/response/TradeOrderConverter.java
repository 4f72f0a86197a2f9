/*
 * Turns a trade-list reply into a TransactionListForm. toTradeOrder fills the base fields, then
 * parseTradeOrderList walks the data array in order, and parseTradeOrderItem picks a transaction
 * class for each element from order_type. Every class gets a TransactionInfo from parseOrderBase
 * holding order number, status, trade amount and create time, and the red-packet kinds also carry
 * amount type and scene. Missing ints fall back to the UNKNOWN enum's value, which still passes
 * through each enum's from.
 */
package api.response;

import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;
import com.google.common.collect.ImmutableList;
import wallet.form.TransactionListForm;
import wallet.transaction.BaseTransaction;
import wallet.transaction.CollectRedPacketTransaction;
import wallet.transaction.GiveRedPacketTransaction;
import wallet.transaction.RechargeTransaction;
import wallet.transaction.RedPacketAmountType;
import wallet.transaction.RedPacketRefundTransaction;
import wallet.transaction.RedPacketScene;
import wallet.transaction.Transaction;
import wallet.transaction.TransferTransaction;
import wallet.transaction.UnknownTransaction;
import wallet.transaction.WithdrawTransaction;

public final class TradeOrderConverter {

    private static String parseOrderNo(Config value) {
        return Settings.getStringOrEmpty(value, "order_no");
    }

    private static Transaction.TransactionStatus parseOrderStatus(Config value) {
        // Unlike the Optional style in the detail converter, the UNKNOWN value is substituted as
        // an int and then mapped by from, so a missing status and an explicit UNKNOWN value give
        // the same result.
        int orderStatusValue = Settings.getIntOrDefault(value, "order_status", Transaction.TransactionStatus.UNKNOWN.getValue());
        return Transaction.TransactionStatus.from(orderStatusValue);
    }

    private static Transaction.TransactionType parseOrderType(Config value) {
        // Uses the same int-default approach for order_type; the switch below sees whatever from
        // returns.
        int orderTypeValue = Settings.getIntOrDefault(value, "order_type", Transaction.TransactionType.UNKNOWN.getValue());
        return Transaction.TransactionType.from(orderTypeValue);
    }

    public static TransactionListForm toTradeOrder(Config response) {
        TransactionListForm form = new TransactionListForm();
        BaseResponseMapper.fillBase(response, form);

        ConfigArray data = BaseResponseMapper.getDataArray(response);
        form.setTransactions(parseTradeOrderList(data));
        return form;
    }

    private static CollectRedPacketTransaction parseCollectRedPacket(Config value) {
        // For a missing red_packet_type, the value RedPacketAmountType.UNKNOWN.getValue() is fed
        // back into from.
        RedPacketAmountType amountType = RedPacketAmountType.from(Settings.getIntOptional(value, "red_packet_type").or(RedPacketAmountType.UNKNOWN.getValue()));
        RedPacketScene scene = RedPacketScene.from(Settings.getIntOptional(value, "red_packet_subtype").or(RedPacketScene.UNKNOWN.getValue()));
        return new CollectRedPacketTransaction(parseOrderBase(value), amountType, scene);
    }

    private static BaseTransaction.TransactionInfo parseOrderBase(Config value) {
        // Only four fields are kept per list item; cost, trade number and rate are not read here,
        // unlike in the detail converter.
        float tradeAmount = Settings.getFloatOptional(value, "trade_amount").or(0f);
        String createTime = Settings.getStringOrEmpty(value, "create_time");
        return new BaseTransaction.TransactionInfo(parseOrderNo(value), parseOrderStatus(value), tradeAmount, createTime);
    }

    private static GiveRedPacketTransaction parseGiveRedPacket(Config value) {
        // Give, collect and refund read the two red-packet fields identically and differ only in
        // the class they construct.
        RedPacketAmountType amountType = RedPacketAmountType.from(Settings.getIntOptional(value, "red_packet_type").or(RedPacketAmountType.UNKNOWN.getValue()));
        RedPacketScene scene = RedPacketScene.from(Settings.getIntOptional(value, "red_packet_subtype").or(RedPacketScene.UNKNOWN.getValue()));
        return new GiveRedPacketTransaction(parseOrderBase(value), amountType, scene);
    }

    /**
     * Recharge, transfer and withdraw wrap only the base info.
     */
    private static RechargeTransaction parseRecharge(Config value) {
        return new RechargeTransaction(parseOrderBase(value));
    }

    private static RedPacketRefundTransaction parseRedPacketRefund(Config value) {
        RedPacketAmountType amountType = RedPacketAmountType.from(Settings.getIntOptional(value, "red_packet_type").or(RedPacketAmountType.UNKNOWN.getValue()));
        RedPacketScene scene = RedPacketScene.from(Settings.getIntOptional(value, "red_packet_subtype").or(RedPacketScene.UNKNOWN.getValue()));
        return new RedPacketRefundTransaction(parseOrderBase(value), amountType, scene);
    }

    private static Transaction parseTradeOrderItem(Config value) {

        // Six order types get their own class; anything else, including UNKNOWN, becomes an
        // UnknownTransaction with just the base info.
        switch (parseOrderType(value)) {
            case RECHARGE:
                return parseRecharge(value);
            case WITHDRAW:
                return parseWithdraw(value);
            case TRANSFER:
                return parseTransfer(value);
            case GIVE_RED_PACKET:
                return parseGiveRedPacket(value);
            case COLLECT_RED_PACKET:
                return parseCollectRedPacket(value);
            case RED_PACKET_REFUND:
                return parseRedPacketRefund(value);
            default:
                return parseDefaultOrder(value);
        }
    }

    private static ImmutableList<Transaction> parseTradeOrderList(ConfigArray array) {
        ImmutableList.Builder<Transaction> builder = new ImmutableList.Builder<>();
        // The length is read once, and an empty array yields an empty immutable list.
        int length = array.length();
        for (int i = 0; i < length; i++) {
            // Each element is parsed on its own, so one list can mix transaction kinds.
            builder.add(parseTradeOrderItem(Settings.getConfig(array, i)));
        }
        return builder.build();
    }

    private static TransferTransaction parseTransfer(Config value) {
        return new TransferTransaction(parseOrderBase(value));
    }

    private static UnknownTransaction parseDefaultOrder(Config value) {
        return new UnknownTransaction(parseOrderBase(value));
    }

    private static WithdrawTransaction parseWithdraw(Config value) {
        return new WithdrawTransaction(parseOrderBase(value));
    }
}
