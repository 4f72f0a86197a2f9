/*
 * Defines the read-only view that every transaction exposes. It also holds two enums that map
 * stored integer codes to transaction types and statuses.
 */
package wallet.transaction;

public interface Transaction {
    /**
     * UNKNOWN uses -1, which keeps it apart from the codes 1 to 6 of the real types.
     */
    enum TransactionType {
        UNKNOWN(-1),
        RECHARGE(1),
        WITHDRAW(2),
        TRANSFER(3),
        GIVE_RED_PACKET(4),
        COLLECT_RED_PACKET(5),
        RED_PACKET_REFUND(6);
        private final int value;

        TransactionType(int i) {
            this.value = i;
        }

        /**
         * Returns the first constant whose code matches. Unmatched input such as 0 or 7 yields
         * UNKNOWN rather than null or an exception.
         */
        public static TransactionType from(int i) {
            for (TransactionType transactionType : values()) {
                if (transactionType.getValue() == i) {
                    return transactionType;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * IN_PROGRESS has code 0, so from(0) returns IN_PROGRESS, not UNKNOWN. Only codes 0 and 1 map
     * to a known status, and -1 or any other code gives UNKNOWN.
     */
    enum TransactionStatus {
        UNKNOWN(-1), IN_PROGRESS(0), FINISHED(1);
        private final int value;

        TransactionStatus(int i) {
            this.value = i;
        }

        public static TransactionStatus from(int i) {
            for (TransactionStatus transactionStatus : values()) {
                if (transactionStatus.getValue() == i) {
                    return transactionStatus;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return this.value;
        }
    }

    float getAmount();

    TransactionStatus getStatus();

    String getTime();

    TransactionType getType();

    String getTransactionId();
}
