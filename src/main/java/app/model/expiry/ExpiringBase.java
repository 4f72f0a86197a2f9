/*
 * Fixed base implementation that reports no expiry. Both optionals are absent, the count is zero,
 * and the item is not paused, enabled and empty. Every method is final, so subclasses cannot
 * change these answers.
 */
package app.model.expiry;

import com.google.common.base.Optional;

public abstract class ExpiringBase implements Expiring
{
    @Override
    public final Optional<Integer> getDurationSeconds()
    {
        return Optional.absent();
    }

    @Override
    public final Optional<Long> getExpiresAt()
    {
        return Optional.absent();
    }

    @Override
    public final boolean isEmpty()
    {
        return true;
    }

    @Override
    public final int getCount()
    {
        return 0;
    }

    @Override
    public final boolean isPaused()
    {
        return false;
    }

    @Override
    public final boolean isEnabled()
    {
        return true;
    }

}
