/*
 * A detailed transaction typed COLLECT_RED_PACKET. It forwards its info, amount type and scene to
 * DetailedRedPacketTransaction, and its minimum and maximum amounts are read from that info.
 */
package wallet.transaction.detail;

import wallet.transaction.RedPacketAmountType;
import wallet.transaction.RedPacketScene;

public final class CollectDetailedTransaction extends DetailedRedPacketTransaction {
    public CollectDetailedTransaction(DetailedTransactionInfo detailedTransactionInfo, RedPacketAmountType redPacketAmountType, RedPacketScene redPacketScene) {
        super(detailedTransactionInfo, redPacketAmountType, redPacketScene);
    }

    @Override
    public TransactionType getType() {
        return TransactionType.COLLECT_RED_PACKET;
    }
}
