/*
 * Package-private base for recorded payments that keeps a record id, fee, retry count and
 * reference. Unlike the other payment kinds, it does not derive from PaymentDetails.
 */
package app.payment.channel;

abstract class RecordedPayment implements RecordedPaymentView {
    private final long recordId;
    private final double fee;
    private final int retries;
    private final String reference;

    /**
     * The fee and retries are stored without range checks. getChannel stays abstract through
     * RecordedPaymentView, so each subclass must fix the channel.
     */
    RecordedPayment(long recordId, double fee, int retries, String reference) {
        this.recordId = recordId;
        this.fee = fee;
        this.retries = retries;
        this.reference = reference;
    }

    public int getRetries() {
        return this.retries;
    }

    public long getRecordId() {
        return this.recordId;
    }

    public String getReference() {
        return this.reference;
    }

    public double getFee() {
        return this.fee;
    }
}
