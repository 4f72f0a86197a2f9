/*
 * A plain transaction reporting TRANSFER as its type. All other values come from its info.
 */
package wallet.transaction;

public final class TransferTransaction extends BaseTransaction {
    public TransferTransaction(TransactionInfo transactionInfo) {
        super(transactionInfo);
    }

    @Override
    public TransactionType getType() {
        return TransactionType.TRANSFER;
    }
}
