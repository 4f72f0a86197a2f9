/*
 * A plain transaction reporting RECHARGE as its type. Every other value comes from the info passed
 * in.
 */
package wallet.transaction;

public final class RechargeTransaction extends BaseTransaction {
    public RechargeTransaction(TransactionInfo transactionInfo) {
        super(transactionInfo);
    }

    @Override
    public TransactionType getType() {
        return TransactionType.RECHARGE;
    }
}
