/*
 * A red packet transaction reporting RED_PACKET_REFUND. The info, amount type and scene go
 * unchanged to RedPacketTransaction.
 */
package wallet.transaction;

public final class RedPacketRefundTransaction extends RedPacketTransaction {
    public RedPacketRefundTransaction(TransactionInfo transactionInfo, RedPacketAmountType redPacketAmountType, RedPacketScene redPacketScene) {
        super(transactionInfo, redPacketAmountType, redPacketScene);
    }

    @Override
    public TransactionType getType() {
        return TransactionType.RED_PACKET_REFUND;
    }
}
