/*
 * Immutable refund message holding amount, order number, currency, remark, refund reason and
 * refund mode as strings, built by MessageParser with TransferType.REFUND.
 */
package app.message.model.refund;

/**
 * Instances of this class are immutable.
 */
public class RefundMessage extends RefundBase {
    private final String amount;
    private final String orderNo;
    private final String refundReason;
    private final String remark;
    private final String currency;
    private final String refundMode;


    /**
     * Parameter order differs from field order: remark comes before refundReason, and refundMode
     * comes last, after the transfer type that goes to the base.
     */
    public RefundMessage(ContentType type, String amount,
                         String orderNo, String currency,
                         String arriveTime, String remark,
                         String refundReason, TransferType drawMessageType,
                         String refundMode) {
        super(type, drawMessageType);
        this.amount = amount;
        this.orderNo = orderNo;
        this.currency = currency;
        this.remark = remark;
        this.refundReason = refundReason;
        this.refundMode = refundMode;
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

    public String getRefundMode() {
        return refundMode;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Always false, so a refund message counts as having content even when every string field is
     * empty.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }
}
