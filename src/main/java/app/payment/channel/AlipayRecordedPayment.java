/*
 * Recorded payment fixed to the Alipay channel. It adds payer, payee and memo to the record id,
 * fee, retry count and reference kept by RecordedPayment.
 */
package app.payment.channel;

import app.redpacket.state.RedPacketChannel;

public final class AlipayRecordedPayment extends RecordedPayment {
    private final String payer;
    private final String payee;
    private final String memo;

    public AlipayRecordedPayment(long recordId, double fee, int retries, String reference, String payer, String payee, String memo) {
        super(recordId, fee, retries, reference);
        this.payer = payer;
        this.payee = payee;
        this.memo = memo;
    }

    /**
     * Fulfils RecordedPaymentView. Because RecordedPayment does not extend PaymentDetails, this
     * type has no amount or description.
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
