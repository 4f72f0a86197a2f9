/*
 * A plain transaction reporting UNKNOWN. All other values come from its info.
 */
package wallet.transaction;

public final class UnknownTransaction extends BaseTransaction {
    public UnknownTransaction(TransactionInfo transactionInfo) {
        super(transactionInfo);
    }

    @Override
    public TransactionType getType() {
        return TransactionType.UNKNOWN;
    }
}
