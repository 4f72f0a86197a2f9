/*
 * Counted payment fixed to the GENERAL channel. It adds only a payer string to the fields of
 * CountedPayment, with no payee or memo.
 */
package app.payment.channel;

import app.redpacket.state.RedPacketChannel;

public final class GeneralCountedPayment extends CountedPayment {
    private final String payer;

    public GeneralCountedPayment(long startMillis, double amount, int count, String description, String payer) {
        super(startMillis, amount, count, description);
        this.payer = payer;
    }

    /**
     * Always GENERAL, independent of the payer or any other field.
     */
    @Override
    public RedPacketChannel getChannel() {
        return RedPacketChannel.GENERAL;
    }

    public String getPayer() {
        return this.payer;
    }
}
