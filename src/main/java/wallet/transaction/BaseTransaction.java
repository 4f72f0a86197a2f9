/*
 * Backs every concrete transaction with one TransactionInfo record and forwards the four shared
 * Transaction getters to it, leaving getType to subclasses. The type parameter lets subclasses
 * such as DetailedTransaction hold a richer info type and read its extra fields without casts.
 */
package wallet.transaction;

public abstract class BaseTransaction<T extends BaseTransaction.TransactionInfo> implements Transaction {
    /**
     * Set once in the constructor. The final getters below read only from this object, so the info
     * passed in decides every value they return.
     */
    protected final T info;

    protected BaseTransaction(T info) {
        this.info = info;
    }

    /**
     * An immutable record of the transaction id, status, amount as a float and time kept as a
     * string.
     */
    public static class TransactionInfo {
        private final String transactionId;
        private final TransactionStatus status;
        private final float amount;
        private final String time;

        public TransactionInfo(String transactionId, TransactionStatus status, float amount, String time) {
            this.transactionId = transactionId;
            this.status = status;
            this.amount = amount;
            this.time = time;
        }

        public float getAmount() {
            return this.amount;
        }

        public String getTransactionId() {
            return this.transactionId;
        }

        public TransactionStatus getStatus() {
            return this.status;
        }

        public String getTime() {
            return this.time;
        }
    }

    @Override
    public final float getAmount() {
        return info.getAmount();
    }

    @Override
    public final TransactionStatus getStatus() {
        return info.getStatus();
    }

    @Override
    public final String getTime() {
        return info.getTime();
    }

    @Override
    public final String getTransactionId() {
        return info.getTransactionId();
    }
}
