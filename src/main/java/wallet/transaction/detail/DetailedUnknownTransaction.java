/*
 * A detailed transaction reporting UNKNOWN. Its amounts and the min and max values come from its
 * info.
 */
package wallet.transaction.detail;

public final class DetailedUnknownTransaction extends DetailedTransaction {
    public DetailedUnknownTransaction(DetailedTransactionInfo detailedTransactionInfo) {
        super(detailedTransactionInfo);
    }

    @Override
    public TransactionType getType() {
        return TransactionType.UNKNOWN;
    }
}
