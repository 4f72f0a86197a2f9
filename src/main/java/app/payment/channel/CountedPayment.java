/*
 * Package-private base for payments with a start time and a count on top of amount and
 * description. Subclasses supply the channel.
 */
package app.payment.channel;

abstract class CountedPayment extends PaymentDetails implements CountedPaymentView {
    private final long startMillis;
    private final int count;

    /**
     * Package-private constructor, so only classes in this package can subclass it. The count is
     * an int and is stored without checks.
     */
    CountedPayment(long startMillis, double amount, int count, String description) {
        super(amount, description);
        this.startMillis = startMillis;
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }

    public long getStartMillis() {
        return this.startMillis;
    }
}
