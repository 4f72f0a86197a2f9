/*
 * Immutable Branch pairing two Leaf values, either of which may be a TimeOfDay, with value
 * equality over both.
 */
package app.group.info;

import app.util.Branch;
import app.util.Leaf;

import com.google.common.base.Objects;

public final class QuietPeriodRequest implements Branch {
    private final Leaf first;
    private final Leaf second;

    public QuietPeriodRequest(Leaf first, Leaf second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public Leaf getLeft() {
        return first;
    }

    @Override
    public Leaf getRight() {
        return second;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Requires exactly the same class. Guava's Objects.equal below treats two null leaves as
        // equal, so pairs built with nulls still compare without throwing.
        if (object == null || QuietPeriodRequest.class != object.getClass()) {
            return false;
        }
        QuietPeriodRequest obj = (QuietPeriodRequest) object;
        return Objects.equal(first, obj.first) &&
                Objects.equal(second, obj.second);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal requests always produce equal
        // hash codes.
        return Objects.hashCode(first, second);
    }

    /**
     * Always non-empty, even when both leaves are null.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }
}
