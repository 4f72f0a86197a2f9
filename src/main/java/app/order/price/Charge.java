package app.order.price;

/**
 * Immutable weight, count and label, stored as given with no range or null checks.
 */
public final class Charge {
    private final double weight;
    private final long count;
    private final String label;

    public Charge(double weight, long count, String label) {
        this.weight = weight;
        this.count = count;
        this.label = label;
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
}
