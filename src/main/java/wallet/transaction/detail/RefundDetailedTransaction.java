/*
 * A detailed transaction typed RED_PACKET_REFUND. It passes its info, amount type and scene to
 * DetailedRedPacketTransaction and reads its min and max amounts from that info.
 */
package wallet.transaction.detail;

import wallet.transaction.RedPacketAmountType;
import wallet.transaction.RedPacketScene;

public final class RefundDetailedTransaction extends DetailedRedPacketTransaction {
    public RefundDetailedTransaction(DetailedTransactionInfo detailedTransactionInfo, RedPacketAmountType redPacketAmountType, RedPacketScene redPacketScene) {
        super(detailedTransactionInfo, redPacketAmountType, redPacketScene);
    }

    @Override
    public TransactionType getType() {
        return TransactionType.RED_PACKET_REFUND;
    }
}
