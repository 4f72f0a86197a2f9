/*
 * Contract for per-item settings: visibility, details mode, pinning, activity, notifications,
 * auto-download, archiving, locking, encryption and an attached Branch, plus emptiness. Most flags
 * have a matching setter; isEnabled has none.
 */
package app.settings4;

import app.util.Branch;
import app.util.Emptiable;

public interface ItemSettings extends Emptiable
{
    DetailsMode getDetailsVisibility();

    /**
     * Paired with getSessionInfo. An implementation may ignore the value, as SettingsBase does.
     */
    void setSessionInfo(Branch info);

    boolean isVisible();

    void setVisible(boolean visible);

    Branch getSessionInfo();

    boolean isPinned();

    boolean isActive();

    boolean isNotificationsEnabled();

    void setDetailsVisibility(DetailsMode visibility);

    boolean isAutoDownload();

    void setAutoDownload(boolean autoDownload);

    void setPinned(boolean pinned);

    boolean isArchived();

    void setActive(boolean active);

    boolean isLocked();

    void setNotificationsEnabled(boolean notificationsEnabled);

    void setLocked(boolean locked);

    boolean isEnabled();

    void setArchived(boolean archived);

    boolean isEncrypted();

    void setEncrypted(boolean encrypted);
}
