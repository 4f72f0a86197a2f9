/*
 * Turns one trade-detail reply into a DetailedForm whose amounts are a single detailed
 * transaction. toTradeRecord fills the base fields, then parseTradeOrder reads order_type from the
 * data object and dispatches to one builder per type. Every builder uses parseOrderBase for the
 * common order fields, and the three red-packet kinds also read the amount type and scene. Missing
 * ints are handled through Guava Optionals and fall back to each enum's UNKNOWN.
 */
package api.response;

import app.settings3.Config;
import app.settings3.Settings;
import wallet.form.DetailedForm;
import wallet.transaction.RedPacketAmountType;
import wallet.transaction.RedPacketScene;
import wallet.transaction.Transaction;
import wallet.transaction.detail.CollectDetailedTransaction;
import wallet.transaction.detail.DetailedAmounts;
import wallet.transaction.detail.DetailedTransaction;
import wallet.transaction.detail.DetailedTransferTransaction;
import wallet.transaction.detail.DetailedUnknownTransaction;
import wallet.transaction.detail.DetailedWithdrawTransaction;
import wallet.transaction.detail.GiveDetailedTransaction;
import wallet.transaction.detail.RechargeDetailedTransaction;
import wallet.transaction.detail.RefundDetailedTransaction;

public final class RedPacketTradeConverter {

    private static Transaction.TransactionType parseOrderType(Config value) {
        // An absent order_type gives TransactionType.UNKNOWN directly; a present value goes
        // through TransactionType.from.
        return Settings.getIntOptional(value, "order_type")
                .transform(Transaction.TransactionType::from)
                .or(Transaction.TransactionType.UNKNOWN);
    }

    public static DetailedForm toTradeRecord(Config response) {
        DetailedForm form = new DetailedForm();
        BaseResponseMapper.fillBase(response, form);
        // Here the data section is a single object, not an array as in TradeOrderConverter.
        form.setAmounts(parseTradeOrder(BaseResponseMapper.getData(response)));
        return form;
    }

    private static CollectDetailedTransaction parseCollectRedPacket(Config value) {
        // The collect, give and refund builders differ only in the class they construct.
        RedPacketAmountType amountType = parseRedPacketType(value);
        RedPacketScene scene = parseRedPacketSubtype(value);
        return new CollectDetailedTransaction(parseOrderBase(value), amountType, scene);
    }

    private static DetailedTransaction.DetailedTransactionInfo parseOrderBase(Config value) {
        String orderNo =  Settings.getStringOrEmpty(value, "order_no");
        // Status follows the same Optional pattern: an absent order_status yields
        // TransactionStatus.UNKNOWN.
        Transaction.TransactionStatus status = Settings.getIntOptional(value, "order_status")
                .transform(Transaction.TransactionStatus::from)
                .or(Transaction.TransactionStatus.UNKNOWN);
        // Absent numeric fields become 0f, so a missing trade_amount reads as zero instead of
        // failing.
        float amount =  Settings.getFloatOptional(value, "trade_amount").or(0f);
        String time =  Settings.getStringOrEmpty(value, "create_time");
        // The cost_amount and trade_rate values fill the cost and income slots; the constructor
        // order is orderNo, status, amount, time, cost, code, income.
        float cost = Settings.getFloatOptional(value, "cost_amount").or(0f);
        String code = Settings.getStringOrEmpty(value, "trade_no");
        float income = Settings.getFloatOptional(value, "trade_rate").or(0f);
        return new DetailedTransaction.DetailedTransactionInfo(orderNo, status, amount, time, cost, code, income);
    }

    private static GiveDetailedTransaction parseGiveRedPacket(Config value) {
        RedPacketAmountType amountType = parseRedPacketType(value);
        RedPacketScene scene = parseRedPacketSubtype(value);
        return new GiveDetailedTransaction(parseOrderBase(value), amountType, scene);
    }

    /**
     * Recharge, transfer and withdraw carry only the shared order fields.
     */
    private static RechargeDetailedTransaction parseRecharge(Config value) {
        return new RechargeDetailedTransaction(parseOrderBase(value));
    }

    private static RefundDetailedTransaction parseRedPacketRefund(Config value) {
        RedPacketAmountType amountType = parseRedPacketType(value);
        RedPacketScene scene = parseRedPacketSubtype(value);
        return new RefundDetailedTransaction(parseOrderBase(value), amountType, scene);
    }

    /**
     * An absent red_packet_subtype yields RedPacketScene.UNKNOWN without calling
     * RedPacketScene.from.
     */
    private static RedPacketScene parseRedPacketSubtype(Config value) {
        return Settings.getIntOptional(value, "red_packet_subtype")
                .transform(RedPacketScene::from)
                .or(RedPacketScene.UNKNOWN);
    }

    /**
     * Uses the same pattern for red_packet_type, defaulting to RedPacketAmountType.UNKNOWN.
     */
    private static RedPacketAmountType parseRedPacketType(Config value) {
        return Settings.getIntOptional(value, "red_packet_type")
                .transform(RedPacketAmountType::from)
                .or(RedPacketAmountType.UNKNOWN);
    }

    private static DetailedAmounts parseTradeOrder(Config value) {
        // Six types get dedicated builders; UNKNOWN and any unlisted type fall to
        // parseDefaultOrder, which keeps only the shared order fields. For example, an absent
        // order_type gives UNKNOWN and therefore a DetailedUnknownTransaction.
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

    private static DetailedTransferTransaction parseTransfer(Config value) {
        return new DetailedTransferTransaction(parseOrderBase(value));
    }

    private static DetailedUnknownTransaction parseDefaultOrder(Config value) {
        return new DetailedUnknownTransaction(parseOrderBase(value));
    }

    private static DetailedWithdrawTransaction parseWithdraw(Config value) {
        return new DetailedWithdrawTransaction(parseOrderBase(value));
    }
}
