/*
 * Immutable collect packet recording an order number, status, time, count and a nested details
 * record of amount and payee; the content type and non-empty flag come from the final base.
 */
package app.message.model.collect;

import app.redpacket.state.RedPacketAmountType;

/**
 * Instances of this class are immutable.
 */
public final class CollectPacket extends CollectBase implements CollectMessage {
    private final String orderNo;
    private final RedPacketAmountType status;
    private final CollectDetails details;
    /**
     * A long stored as given; no unit or epoch is applied here, so its meaning is left to the code
     * that builds and reads it.
     */
    private final long time;
    private final int count;

    public CollectPacket(String orderNo, RedPacketAmountType status,
                         CollectDetails details, long time, int count) {
        this.orderNo = orderNo;
        this.status = status;
        this.details = details;
        this.time = time;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public CollectDetails getDetails() {
        return details;
    }

    public long getTime() {
        return time;
    }

    public String getOrderNo() {
        return orderNo;
    }

    @Override
    public RedPacketAmountType getStatus() {
        return status;
    }

    /**
     * Instances of this class are immutable.
     */
    public static final class CollectDetails {
        /**
         * A long, so only whole units are representable, unlike the double amounts of the give
         * packets.
         */
        private final long amount;
        private final String payee;

        public CollectDetails(long amount, String payee) {
            this.amount = amount;
            this.payee = payee;
        }

        public long getAmount() {
            return amount;
        }

        public String getPayee() {
            return payee;
        }
    }
}
