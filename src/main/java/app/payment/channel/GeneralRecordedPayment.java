/*
 * Recorded payment fixed to the GENERAL channel. It adds a payer to the record id, fee, retries
 * and reference.
 */
package app.payment.channel;

import app.redpacket.state.RedPacketChannel;

public final class GeneralRecordedPayment extends RecordedPayment {
    private final String payer;

    public GeneralRecordedPayment(long recordId, double fee, int retries, String reference, String payer) {
        super(recordId, fee, retries, reference);
        this.payer = payer;
    }

    /**
     * Fixed GENERAL channel. Since RecordedPayment does not extend PaymentDetails, there is no
     * amount or description here.
     */
    @Override
    public RedPacketChannel getChannel() {
        return RedPacketChannel.GENERAL;
    }

    public String getPayer() {
        return this.payer;
    }
}
