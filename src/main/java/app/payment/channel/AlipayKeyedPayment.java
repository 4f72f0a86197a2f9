/*
 * Keyed payment fixed to the Alipay channel. It adds memo, payer and payee strings to the amount,
 * description and key id held by its bases.
 */
package app.payment.channel;

import app.redpacket.state.RedPacketChannel;

public final class AlipayKeyedPayment extends KeyedPayment {
    private final String memo;
    private final String payer;
    private final String payee;

    /**
     * The three trailing strings are memo, payer, payee in that order, unlike the other Alipay
     * payment classes, which take payer first.
     */
    public AlipayKeyedPayment(double amount, String description, long keyId, String memo, String payer, String payee) {
        super(amount, description, keyId);
        this.memo = memo;
        this.payer = payer;
        this.payee = payee;
    }

    /**
     * Channel fixed by the class, not by any field.
     */
    @Override
    public RedPacketChannel getChannel() {
        return RedPacketChannel.ALIPAY;
    }

    public String getPayee() {
        return this.payee;
    }

    public String getPayer() {
        return this.payer;
    }

    public String getMemo() {
        return this.memo;
    }
}
