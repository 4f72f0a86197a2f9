/*
 * A red packet transaction reporting GIVE_RED_PACKET. The info, amount type and scene go straight
 * to RedPacketTransaction.
 */
package wallet.transaction;

public final class GiveRedPacketTransaction extends RedPacketTransaction {
    public GiveRedPacketTransaction(TransactionInfo transactionInfo, RedPacketAmountType redPacketAmountType, RedPacketScene redPacketScene) {
        super(transactionInfo, redPacketAmountType, redPacketScene);
    }

    @Override
    public TransactionType getType() {
        return TransactionType.GIVE_RED_PACKET;
    }
}
