/*
 * A contract for a user's settings that adds to ItemSettings the notification mode, the media
 * auto-play, auto-load and auto-save flags, the sound and vibration flags, the block lists, the
 * preview level, the display mode and the add policy. DefaultUserSettings answers with fixed
 * values and ignores writes. EmptyUserSettings also reports a null notification mode.
 * MutableUserSettings stores each value in a field.
 */
package app.settings5;

import app.privacy.FlaggedRecord;
import app.privacy.ShareMode;
import app.privacy.TimedRecord;
import app.privacy.VisibilityMode;
import app.settings4.DetailsMode;
import app.settings4.ItemSettings;

import java.util.List;

/**
 * Definition of the client settings model and required accessors/mutators.
 */
public interface UserSettings extends ItemSettings {
    /**
     * Implementations differ: MutableUserSettings keeps the value, including null, while
     * EmptyUserSettings drops it.
     */
    void setNotificationMode(NotificationMode v);

    boolean isSoundEnabled();

    List<TimedRecord> getBlockedUsers();
    void setVibrateEnabled(boolean v);
    void setPrivateChatAutoPlay(boolean v);

    boolean isAutoPlayAnimation();

    DetailsMode getPreviewLevel();
    boolean isRoomSettingsShown();

    boolean isStrangerMessageEnabled();

    void setSoundEnabled(boolean v);

    void setGroupBlocks(List<FlaggedRecord> v);
    VisibilityMode getDisplayMode();
    ShareMode getAddPolicy();

    boolean isAutoLoadSound();

    boolean isVibrateEnabled();
    void setPreviewLevel(DetailsMode v);
    void setAcceptJoinRoomInvite(boolean v);
    /**
     * Lists pass by reference, and MutableUserSettings keeps the given list without copying it.
     */
    void setBlockedUsers(List<TimedRecord> v);
    NotificationMode getNotificationMode();
    void setStrangerMessageEnabled(boolean v);
    List<FlaggedRecord> getGroupBlocks();
    void setAutoPlayAnimation(boolean v);
    void setDisplayMode(VisibilityMode v);
    void setAddPolicy(ShareMode v);
    boolean isAcceptJoinRoomInvite();

    void setAutoSaveImage(boolean v);

    void setNewContactNotificationEnabled(boolean v);
    void setAutoLoadSound(boolean v);
    boolean isAutoSaveImage();

    void setRoomSettingsShown(boolean v);

    boolean isAcceptVibrationEnabled();

    boolean isVibrateNotificationEnabled();
}
