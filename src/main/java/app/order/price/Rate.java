/*
 * Immutable pair of a numeric value and its unit string, stored as given with no checks.
 */
package app.order.price;

public final class Rate {
    private final double value;
    private final String unit;

    public Rate(double value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    public double getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
