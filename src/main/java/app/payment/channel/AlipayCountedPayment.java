/*
 * Counted payment fixed to the Alipay channel. It adds payer, payee and memo strings to the start
 * time, amount, count and description kept by its base classes.
 */
package app.payment.channel;

import app.redpacket.state.RedPacketChannel;

public final class AlipayCountedPayment extends CountedPayment {
    private final String payer;
    private final String payee;
    private final String memo;

    /**
     * The trailing strings are payer, payee, memo in that order, which differs from
     * AlipayKeyedPayment where memo comes first.
     */
    public AlipayCountedPayment(long startMillis, double amount, int count, String description, String payer, String payee, String memo) {
        super(startMillis, amount, count, description);
        this.payer = payer;
        this.payee = payee;
        this.memo = memo;
    }

    /**
     * Constant, so every instance reports ALIPAY whatever its fields hold.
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
