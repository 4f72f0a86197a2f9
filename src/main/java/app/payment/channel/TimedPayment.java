/*
 * Package-private base for payments spanning a start and end time in milliseconds, on top of the
 * amount and description from PaymentDetails.
 */
package app.payment.channel;

abstract class TimedPayment extends PaymentDetails implements TimedPaymentView {
    private final long startMillis;
    private final long endMillis;

    /**
     * The times are stored as given; the constructor neither orders nor validates them.
     */
    TimedPayment(long startMillis, long endMillis, double amount, String description) {
        super(amount, description);
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    public long getStartMillis() {
        return this.startMillis;
    }

    public long getEndMillis() {
        return this.endMillis;
    }
}
