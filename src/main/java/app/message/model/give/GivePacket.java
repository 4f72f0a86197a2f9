/*
 * Give packet with a fixed amount-type status, text, fractional amount, remark, order number,
 * payee and channel, plus a changeable state. The state arrives as an int and is converted to a
 * RedPacketStatus both at construction and in setState, so the raw code is never kept.
 */
package app.message.model.give;

import app.redpacket.state.RedPacketAmountType;
import app.redpacket.state.RedPacketStatus;

/**
 * Instances of this class are not immutable.
 */
public final class GivePacket extends GiveBase implements GiveMessage {
    private final RedPacketAmountType status;
    private final String text;
    private final double amount;
    private final String remark;
    /**
     * Distinct from status: this one is a RedPacketStatus and is the only field that can change
     * after construction.
     */
    private RedPacketStatus state;
    private final String orderNo;
    private final String payee;
    private final String channel;

    public GivePacket(RedPacketAmountType status, String text,
                      double amount, String remark, int state, String orderNo, String payee, String channel) {
        this.status = status;
        this.text = text;
        this.amount = amount;
        this.remark = remark;
        this.state = RedPacketStatus.from(state);
        this.orderNo = orderNo;
        this.payee = payee;
        this.channel = channel;
    }

    public double getAmount() {
        return amount;
    }

    public String getChannel() {
        return channel;
    }

    public String getPayee() {
        return payee;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getText() {
        return text;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public RedPacketAmountType getStatus() {
        return status;
    }

    public RedPacketStatus getState() {
        return state;
    }

    /**
     * Takes the raw code, not the enum, and converts it the same way as the constructor.
     */
    public void setState(int state) {
        this.state = RedPacketStatus.from(state);
    }
}
