/*
 * Gives ItemSettings implementations shared storage for four flags and a settings branch. Every
 * flag starts true, and the branch starts as the EmptyBranch singleton. All accessors are final,
 * so subclasses cannot change how these values are kept.
 */
package app.privacy;

import app.settings4.ItemSettings;
import app.util.Branch;
import app.util.EmptyBranch;

public abstract class BasePrivacySettings implements ItemSettings {
    private boolean notifyOnChange = true;
    private boolean notificationsEnabled = true;
    private boolean active = true;
    private boolean pinned = true;
    private Branch settings = EmptyBranch.getInstance();


    @Override
    public final boolean isPinned() { return this.pinned; }

    @Override
    public final boolean isActive() { return this.active; }

    @Override
    public final boolean isNotificationsEnabled() { return this.notificationsEnabled; }

    @Override
    public final void setNotificationsEnabled(boolean notificationsEnabled) { this.notificationsEnabled = notificationsEnabled; }

    /**
     * Derived rather than stored, so the result changes whenever setSessionInfo installs a branch
     * whose isEmpty result differs.
     */
    @Override
    public final boolean isLocked() { return !this.getSessionInfo().isEmpty(); }

    @Override
    public final void setPinned(boolean pinned) { this.pinned = pinned; }

    @Override
    public final void setActive(boolean active) { this.active = active; }

    @Override
    public final boolean isEnabled() { return this.notifyOnChange; }

    public final void setEnabled(boolean enabled) { this.notifyOnChange = enabled; }

    /**
     * Returns false for these settings objects whatever the flags hold.
     */
    @Override
    public final boolean isEmpty() { return false; }

    /**
     * The branch passed here must be non-null, because isLocked calls isEmpty on it.
     */
    @Override
    public final void setSessionInfo(Branch sessionInfo) { this.settings = sessionInfo; }

    @Override
    public final Branch getSessionInfo() { return this.settings; }
}
