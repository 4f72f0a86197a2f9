/*
 * Contract for items with an optional duration and expiry time, a count, and paused and enabled
 * flags.
 */
package app.model.expiry;

import app.util.Emptiable;

import com.google.common.base.Optional;

public interface Expiring extends Emptiable
{
    Optional<Integer> getDurationSeconds();

    Optional<Long> getExpiresAt();

    int getCount();

    boolean isPaused();

    boolean isEnabled();
}
