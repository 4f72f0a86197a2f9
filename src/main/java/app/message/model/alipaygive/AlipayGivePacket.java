/*
 * Give packet carrying a status, display text, a fractional amount and a remark, all fixed, plus a
 * selected flag that setSelected can flip at any time.
 */
package app.message.model.alipaygive;

import app.redpacket.state.RedPacketAmountType;

/**
 * Instances of this class are not immutable.
 */
public final class AlipayGivePacket extends AlipayGiveBase
        implements AlipayGiveMessage {
    private final RedPacketAmountType status;
    private final String text;
    /**
     * Stored as a double, so amounts with fractions are kept as given.
     */
    private final double amount;
    private final String remark;
    /**
     * The only mutable field; it starts from the constructor argument, not from a default.
     */
    private boolean selected;

    public AlipayGivePacket(RedPacketAmountType status, String text,
                            double amount, String remark, boolean selected) {
        this.status = status;
        this.text = text;
        this.amount = amount;
        this.remark = remark;
        this.selected = selected;
    }

    public double getAmount() {
        return amount;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    @Override
    public RedPacketAmountType getStatus() {
        return status;
    }
}
