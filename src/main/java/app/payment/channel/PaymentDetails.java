/*
 * Abstract base holding an amount and description for the counted, keyed and timed payments. The
 * channel is left abstract for each subclass.
 */
package app.payment.channel;

public abstract class PaymentDetails implements ChannelProvider {

    private final double amount;
    private final String description;

    PaymentDetails(double amount, String description) {
        this.amount = amount;
        this.description = description;
    }

    /**
     * Final, so no subclass can change how the amount and description are reported.
     */
    final public double getAmount() {
        return this.amount;
    }

    final public String getDescription() {
        return this.description;
    }
}
