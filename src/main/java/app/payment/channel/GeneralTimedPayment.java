/*
 * Timed payment fixed to the GENERAL channel. It adds a payer to the start time, end time, amount
 * and description of its bases.
 */
package app.payment.channel;

import app.redpacket.state.RedPacketChannel;

public final class GeneralTimedPayment extends TimedPayment {
    private final String payer;

    public GeneralTimedPayment(long startMillis, long endMillis, double amount, String description, String payer) {
        super(startMillis, endMillis, amount, description);
        this.payer = payer;
    }

    /**
     * Returns GENERAL for every instance regardless of the stored times or payer.
     */
    @Override
    public RedPacketChannel getChannel() {
        return RedPacketChannel.GENERAL;
    }

    public String getPayer() {
        return this.payer;
    }
}
