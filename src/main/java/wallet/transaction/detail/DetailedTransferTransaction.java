/*
 * A detailed transaction reporting TRANSFER. Its amounts and the min and max values come from its
 * info.
 */
package wallet.transaction.detail;

public final class DetailedTransferTransaction extends DetailedTransaction {
    public DetailedTransferTransaction(DetailedTransactionInfo detailedTransactionInfo) {
        super(detailedTransactionInfo);
    }

    @Override
    public TransactionType getType() {
        return TransactionType.TRANSFER;
    }
}
