/*
 * Package-private base for payments identified by a numeric key id. It adds the key id to the
 * amount and description from PaymentDetails.
 */
package app.payment.channel;

abstract class KeyedPayment extends PaymentDetails implements KeyedPaymentView {
    private final long keyId;

    KeyedPayment(double amount, String description, long keyId) {
        super(amount, description);
        this.keyId = keyId;
    }

    public long getKeyId() {
        return this.keyId;
    }
}
