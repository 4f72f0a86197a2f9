/*
 * A detailed transaction reporting RECHARGE. Its amounts and the min and max values come from its
 * info.
 */
package wallet.transaction.detail;

public final class RechargeDetailedTransaction extends DetailedTransaction {
    public RechargeDetailedTransaction(DetailedTransactionInfo detailedTransactionInfo) {
        super(detailedTransactionInfo);
    }

    @Override
    public TransactionType getType() {
        return TransactionType.RECHARGE;
    }
}
