/*
 * Immutable pay message built by MessageParser for draw, recharge and unrecognised transfers,
 * holding amount, order number, payment platform, currency and status as strings, with the content
 * and transfer types kept by the base class.
 */
package app.message.model.refund;

/**
 * Instances of this class are immutable.
 */
public class PayMessage extends RefundBase {
    private final String amount;
    private final String orderNo;
    private final String payPlatform;
    private final String currency;
    private final String status;


    /**
     * Currency comes before payPlatform in the parameters, the reverse of the field order;
     * MessageParser passes them in this order.
     */
    public PayMessage(ContentType type, String amount,
                      String orderNo, String currency, String payPlatform,
                      String status, TransferType drawMessageType) {
        super(type, drawMessageType);
        this.amount = amount;
        this.orderNo = orderNo;
        this.payPlatform = payPlatform;
        this.currency = currency;
        this.status = status;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayPlatform() {
        return payPlatform;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
