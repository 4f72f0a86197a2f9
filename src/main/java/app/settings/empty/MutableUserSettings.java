/*
 * An in-memory UserSettings that keeps each value in a private field. The booleans start true, the
 * detail and display modes start UNKNOWN, the add policy starts ENABLE_TO_ALL, both block lists
 * start as immutable empty lists and the notification mode starts as ENABLE. Most getters read the
 * field their matching setter writes, but some read and write fields under other names, and
 * setPrivateChatAutoPlay and setEncrypted store nothing. No method checks or copies its argument,
 * and nothing is synchronized.
 */
package app.settings.empty;

import app.privacy.BasePrivacySettings;
import app.privacy.FlaggedRecord;
import app.privacy.ShareMode;
import app.privacy.TimedRecord;
import app.privacy.VisibilityMode;
import app.settings4.DetailsMode;
import app.settings5.NotificationMode;
import app.settings5.UserSettings;

import java.util.Collections;
import java.util.List;

public final class MutableUserSettings extends BasePrivacySettings implements UserSettings {
    /**
     * All eleven flags start true and stay true until something writes them.
     */
    private boolean autoPlayAnimation = true,
            autoLoadImage = true,
            autoLoadSound = true,
            autoSaveImage = true,
            notificationEnabled = true,
            vibrateEnabled = true,
            soundEnabled = true,
            roomSettingsShown = true,
            newContactNotification = true,
            archived = true,
            vibrateNotification = true;
    /**
     * Backs getDetailsVisibility and setDetailsVisibility despite its name.
     */
    private DetailsMode privacyLevel = DetailsMode.UNKNOWN;
    private DetailsMode previewLevel = DetailsMode.UNKNOWN;
    private ShareMode addPolicy = ShareMode.ENABLE_TO_ALL;
    private boolean acceptJoinRoomInvite = true;
    /**
     * Read only by isEncrypted, and no method in this class writes it, so isEncrypted always
     * returns true.
     */
    private boolean enableAutoRecommend = true;
    private boolean strangerMessageEnabled = true;
    private VisibilityMode displayMode = VisibilityMode.UNKNOWN;
    /**
     * Collections.emptyList() is immutable, so adding to the default list throws
     * UnsupportedOperationException; callers replace it through setBlockedUsers instead.
     */
    private List<TimedRecord> blockedUsers = Collections.emptyList();
    private List<FlaggedRecord> groupBlocks = Collections.emptyList();
    /**
     * Starts at ENABLE, whereas EmptyUserSettings reports null.
     */
    private NotificationMode notificationMode = NotificationMode.ENABLE;

    @Override
    public DetailsMode getDetailsVisibility() { return privacyLevel; }

    /**
     * Accepts the value and drops it, because no field records private-chat auto-play.
     */
    @Override
    public void setPrivateChatAutoPlay(boolean v) {

    }

    /**
     * Drops the value; isEncrypted reads enableAutoRecommend instead.
     */
    @Override
    public void setEncrypted(boolean v) {

    }

    @Override
    public void setNotificationMode(NotificationMode v) {
        // Stores null as given, and getNotificationMode then returns null.
        notificationMode = v;
    }

    @Override
    public boolean isSoundEnabled() { return soundEnabled; }

    /**
     * Visibility lives in notificationEnabled, which setVisible also writes.
     */
    @Override
    public boolean isVisible() { return notificationEnabled; }

    @Override
    public void setVibrateEnabled(boolean v) {
        vibrateEnabled = v;
    }

    @Override
    public void setVisible(boolean v) {
        notificationEnabled = v;
    }

    @Override
    public boolean isAutoPlayAnimation() {
        return autoPlayAnimation;
    }

    @Override
    public DetailsMode getPreviewLevel() { return previewLevel; }

    @Override
    public boolean isRoomSettingsShown() {
        return roomSettingsShown;
    }

    @Override
    public List<TimedRecord> getBlockedUsers() {
        // Returns the stored reference itself, so a caller's changes to a mutable list show up in
        // this object.
        return blockedUsers;
    }

    @Override
    public void setSoundEnabled(boolean v) {
        soundEnabled = v;
    }

    @Override
    public void setGroupBlocks(List<FlaggedRecord> v) {
        // Keeps the caller's list by reference, not as a copy, and accepts null, which
        // getGroupBlocks then returns.
        groupBlocks = v;
    }

    @Override
    public VisibilityMode getDisplayMode() { return displayMode; }

    @Override
    public void setDetailsVisibility(DetailsMode v) {
        privacyLevel = v;
    }

    /**
     * Reads autoLoadImage, the field setAutoDownload writes.
     */
    @Override
    public boolean isAutoDownload() { return autoLoadImage; }

    @Override
    public void setAutoDownload(boolean v) {
        autoLoadImage = v;
    }

    @Override
    public ShareMode getAddPolicy() { return addPolicy; }

    @Override
    public void setDisplayMode(VisibilityMode v) {
        displayMode = v;
    }

    @Override
    public void setAutoSaveImage(boolean v) { autoSaveImage = v; }

    @Override
    public boolean isArchived() {
        return archived;
    }

    @Override
    public void setArchived(boolean v) {
        archived = v;
    }

    @Override
    public boolean isAcceptVibrationEnabled() {
        // Reads newContactNotification, the field setNewContactNotificationEnabled writes, so both
        // methods see one value.
        return newContactNotification;
    }

    @Override
    public void setLocked(boolean v) {
        // Writes vibrateNotification, so calling this changes what isVibrateNotificationEnabled
        // returns.
        vibrateNotification = v;
    }

    @Override
    public boolean isVibrateNotificationEnabled() {
        return vibrateNotification;
    }

    @Override
    public void setNewContactNotificationEnabled(boolean v) {
        newContactNotification = v;
    }

    @Override
    public boolean isAutoLoadSound() { return autoLoadSound; }

    @Override
    public void setAutoLoadSound(boolean v) {
        autoLoadSound = v;
    }

    @Override
    public void setAddPolicy(ShareMode v) { addPolicy = v; }

    @Override
    public boolean isVibrateEnabled() {
        return vibrateEnabled;
    }

    @Override
    public void setPreviewLevel(DetailsMode v) {
        previewLevel = v;
    }

    @Override
    public void setAcceptJoinRoomInvite(boolean v) {
        acceptJoinRoomInvite = v;
    }

    @Override
    public void setBlockedUsers(List<TimedRecord> v) {
        // Keeps the caller's list by reference without copying and accepts null.
        blockedUsers = v;
    }

    @Override
    public void setAutoPlayAnimation(boolean v) {
        autoPlayAnimation = v;
    }

    @Override
    public boolean isAcceptJoinRoomInvite() {
        return acceptJoinRoomInvite;
    }

    @Override
    public boolean isAutoSaveImage() {
        return autoSaveImage;
    }

    @Override
    public void setRoomSettingsShown(boolean v) {
        roomSettingsShown = v;
    }

    @Override
    public boolean isStrangerMessageEnabled() {
        return strangerMessageEnabled;
    }

    @Override
    public boolean isEncrypted() {
        return enableAutoRecommend;
    }

    @Override
    public List<FlaggedRecord> getGroupBlocks() {
        return groupBlocks;
    }

    @Override
    public NotificationMode getNotificationMode() { return notificationMode; }

    @Override
    public void setStrangerMessageEnabled(boolean v) {
        strangerMessageEnabled = v;
    }
}
