/*
 * Partial settings base that returns constants for session info, emptiness, pinning, activity,
 * notifications, locking and enabled state, and makes the related setters do nothing. Visibility,
 * details mode, auto-download, pin setting, reading the archived flag and encryption stay abstract
 * for subclasses.
 */
package app.settings4;

import app.util.Branch;
import app.util.EmptyBranch;

public abstract class SettingsBase implements ItemSettings
{
    protected SettingsBase()
    {

    }

    @Override
    public final Branch getSessionInfo()
    {
        // Always returns the shared empty branch, whatever was passed to setSessionInfo.
        return EmptyBranch.getInstance();
    }

    /**
     * Discards its argument, so a later getSessionInfo still returns the empty branch.
     */
    @Override
    public final void setSessionInfo(Branch info)
    {

    }

    @Override
    public final boolean isEmpty()
    {
        // Every instance reports itself empty, even though it reports itself pinned and active.
        return true;
    }

    @Override
    public final boolean isPinned()
    {
        return true;
    }

    @Override
    public final boolean isActive()
    {
        return true;
    }

    @Override
    public final boolean isNotificationsEnabled()
    {
        return true;
    }

    @Override
    public final void setActive(boolean active)
    {

    }

    @Override
    public final boolean isLocked()
    {
        return false;
    }

    @Override
    public final void setNotificationsEnabled(boolean notificationsEnabled)
    {

    }

    @Override
    public final void setLocked(boolean locked)
    {

    }

    @Override
    public final boolean isEnabled()
    {
        return true;
    }

    /**
     * Ignores its argument. Because isArchived is left to subclasses, they must get that value
     * from somewhere other than this setter.
     */
    @Override
    public final void setArchived(boolean archived)
    {

    }
}
