/*
 * A base for detailed transactions. It fixes BaseTransaction's info type to
 * DetailedTransactionInfo and serves the minimum and maximum amounts from it, which satisfies
 * DetailedAmounts while subclasses only pick a type.
 */
package wallet.transaction.detail;

import wallet.transaction.BaseTransaction;
import wallet.transaction.Transaction;

public abstract class DetailedTransaction extends BaseTransaction<DetailedTransaction.DetailedTransactionInfo> implements DetailedAmounts {
    /**
     * The constructor is package-private, so only classes in this package can extend this class
     * directly.
     */
    DetailedTransaction(DetailedTransactionInfo detailedTransactionInfo) {
        super(detailedTransactionInfo);
    }

    /**
     * Adds a minimum and a maximum amount to the base record. The constructor takes minAmount as
     * its fifth argument and maxAmount as its seventh, so swapping them would invert the range.
     */
    public static final class DetailedTransactionInfo extends BaseTransaction.TransactionInfo {
        private final float maxAmount;
        private final float minAmount;

        // The sixth argument is accepted but not stored.
        public DetailedTransactionInfo(String transactionId, Transaction.TransactionStatus transactionStatus, float amount, String time, float minAmount, String label, float maxAmount) {
            super(transactionId, transactionStatus, amount, time);
            this.minAmount = minAmount;
            this.maxAmount = maxAmount;
        }

        public float getMaxAmount() {
            return this.maxAmount;
        }

        public float getMinAmount() {
            return this.minAmount;
        }
    }

    @Override
    public float getMaxAmount() {
        return info.getMaxAmount();
    }

    @Override
    public float getMinAmount() {
        return info.getMinAmount();
    }
}
