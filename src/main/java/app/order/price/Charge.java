package app.order.price;

/**
 * Immutable weight, count, label and remark, stored as given with no range or null checks.
 */
public final class Charge {
    private final double weight;
    private final long count;
    private final String label;
    private final String remark;

    public Charge(double weight, long count, String label, String remark) {
        this.weight = weight;
        this.count = count;
        this.label = label;
        this.remark = remark;
    }

    public double getWeight() {
        return this.weight;
    }

    public long getCount() {
        return this.count;
    }

    public String getLabel() {
        return this.label;
    }

    public String getRemark() {
        return this.remark;
    }
}
