/*
 * Keyed payment fixed to the GENERAL channel. It adds only a memo string, with no payer or payee.
 */
package app.payment.channel;

import app.redpacket.state.RedPacketChannel;

public final class GeneralKeyedPayment extends KeyedPayment {
    private final String memo;

    public GeneralKeyedPayment(double amount, String description, long keyId, String memo) {
        super(amount, description, keyId);
        this.memo = memo;
    }

    /**
     * Constant channel, set by the class rather than by any field.
     */
    @Override
    public RedPacketChannel getChannel() {
        return RedPacketChannel.GENERAL;
    }

    public String getMemo() {
        return this.memo;
    }
}
