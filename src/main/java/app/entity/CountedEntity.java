package app.entity;

import app.user.model.TimestampValue;
import app.util.Emptiable;

import com.google.common.base.Optional;

/**
 * An entity keyed by its id (read through getEntityId, as for every Timestamped) with two
 * optional counters; a null counter was not supplied and reads as absent.
 */
public abstract class CountedEntity extends TimestampValue implements Emptiable {
    private final Integer count;
    private final Integer level;

    protected CountedEntity(long id, Integer count, Integer level) {
        super(id);
        this.count = count;
        this.level = level;
    }

    public final Optional<Integer> getCount() {
        return Optional.fromNullable(count);
    }

    public final Optional<Integer> getLevel() {
        return Optional.fromNullable(level);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }
}
