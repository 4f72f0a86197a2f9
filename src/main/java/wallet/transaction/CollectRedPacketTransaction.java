/*
 * A red packet transaction whose type is COLLECT_RED_PACKET. Its info, amount type and scene pass
 * unchanged to RedPacketTransaction.
 */
package wallet.transaction;

public final class CollectRedPacketTransaction extends RedPacketTransaction {
    public CollectRedPacketTransaction(TransactionInfo transactionInfo, RedPacketAmountType redPacketAmountType, RedPacketScene redPacketScene) {
        super(transactionInfo, redPacketAmountType, redPacketScene);
    }

    @Override
    public TransactionType getType() {
        return TransactionType.COLLECT_RED_PACKET;
    }
}
