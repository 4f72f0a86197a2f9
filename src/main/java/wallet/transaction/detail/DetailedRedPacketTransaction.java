package wallet.transaction.detail;

import wallet.transaction.RedPacketAmountType;
import wallet.transaction.RedPacketScene;

/**
 * Unlike RedPacketTransaction, subclasses of this class have no getScene or getAmountType.
 */
abstract class DetailedRedPacketTransaction extends DetailedTransaction {
    // Amount type and scene are accepted but not stored.
    DetailedRedPacketTransaction(DetailedTransactionInfo detailedTransactionInfo, RedPacketAmountType redPacketAmountType, RedPacketScene redPacketScene) {
        super(detailedTransactionInfo);
    }
}
