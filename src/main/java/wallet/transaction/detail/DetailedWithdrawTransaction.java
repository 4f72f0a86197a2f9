/*
 * A detailed transaction reporting WITHDRAW. Its amounts and the min and max values come from its
 * info.
 */
package wallet.transaction.detail;

public final class DetailedWithdrawTransaction extends DetailedTransaction {
    public DetailedWithdrawTransaction(DetailedTransactionInfo detailedTransactionInfo) {
        super(detailedTransactionInfo);
    }

    @Override
    public TransactionType getType() {
        return TransactionType.WITHDRAW;
    }
}
