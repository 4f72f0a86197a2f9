/*
 * A plain transaction reporting WITHDRAW as its type. All other values come from its info.
 */
package wallet.transaction;

public final class WithdrawTransaction extends BaseTransaction {
    public WithdrawTransaction(TransactionInfo transactionInfo) {
        super(transactionInfo);
    }

    @Override
    public TransactionType getType() {
        return TransactionType.WITHDRAW;
    }
}
