/*
 * Timed payment fixed to the Alipay channel. It adds payer, payee and memo to the start and end
 * times, amount and description held by its bases.
 */
package app.payment.channel;

import app.redpacket.state.RedPacketChannel;

public final class AlipayTimedPayment extends TimedPayment {
    private final String payer;
    private final String payee;
    private final String memo;

    /**
     * Both times come before the amount. The times are passed through unchanged, so an end earlier
     * than the start is kept as given.
     */
    public AlipayTimedPayment(long startMillis, long endMillis, double amount, String description, String payer, String payee, String memo) {
        super(startMillis, endMillis, amount, description);
        this.payer = payer;
        this.payee = payee;
        this.memo = memo;
    }

    /**
     * Returns ALIPAY for every instance regardless of the stored times.
     */
    @Override
    public RedPacketChannel getChannel() {
        return RedPacketChannel.ALIPAY;
    }

    public String getMemo() {
        return this.memo;
    }

    public String getPayee() {
        return this.payee;
    }

    public String getPayer() {
        return this.payer;
    }
}
