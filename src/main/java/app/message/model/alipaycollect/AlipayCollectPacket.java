/*
 * Immutable collect packet holding a remark, a status and a nested details record with a
 * whole-number amount and a payee; content type and emptiness come from the final base class.
 */
package app.message.model.alipaycollect;

import app.redpacket.state.RedPacketAmountType;

/**
 * Instances of this class are immutable.
 */
public final class AlipayCollectPacket extends AlipayCollectBase
        implements AlipayCollectMessage {
    private final String remark;
    private final RedPacketAmountType status;
    /**
     * May be null, since the constructor stores it unchecked.
     */
    private final AlipayCollectDetails details;

    public AlipayCollectPacket(String remark,
                               RedPacketAmountType status,
                               AlipayCollectDetails details) {
        this.remark = remark;
        this.status = status;
        this.details = details;
    }

    public AlipayCollectDetails getDetails() {
        return details;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public RedPacketAmountType getStatus() {
        return status;
    }

    /**
     * Instances of this class are immutable.
     */
    public static final class AlipayCollectDetails {
        /**
         * Held as a long, unlike the double amounts in the give packets, so it carries no
         * fractional part.
         */
        private final long amount;
        private final String payee;

        public AlipayCollectDetails(long amount, String payee) {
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
