/*
 * An abstract UserSettings in which every overridden getter is final and returns a fixed default
 * and every overridden setter is final and does nothing. Subclasses therefore cannot store or
 * change these settings. The booleans report true, the modes report UNKNOWN, the add policy
 * reports ENABLE_TO_ALL and the lists are empty. Notification mode is not handled here;
 * EmptyUserSettings supplies it.
 */
package app.settings5;

import app.privacy.FlaggedRecord;
import app.privacy.ShareMode;
import app.privacy.TimedRecord;
import app.privacy.VisibilityMode;
import app.settings4.DetailsMode;
import app.settings4.SettingsBase;

import java.util.Collections;
import java.util.List;

/**
 * Base {@link UserSettings} implementation that exposes defaults for unimplemented setters/getters.
 */
public abstract class DefaultUserSettings extends SettingsBase implements UserSettings {

    /**
     * UNKNOWN matches the value MutableUserSettings starts with, so both implementations begin
     * from the same details visibility.
     */
    @Override
    public final DetailsMode getDetailsVisibility() {
        return DetailsMode.UNKNOWN;
    }

    @Override
    public final List<TimedRecord> getBlockedUsers() {
        // The list is immutable, so callers cannot add entries, and setBlockedUsers below ignores
        // replacements, so it always reads as empty.
        return Collections.emptyList();
    }

    @Override
    public final List<FlaggedRecord> getGroupBlocks() {
        return Collections.emptyList();
    }

    @Override
    public final DetailsMode getPreviewLevel() {
        return DetailsMode.UNKNOWN;
    }

    @Override
    public final VisibilityMode getDisplayMode() {
        return VisibilityMode.UNKNOWN;
    }

    /**
     * ENABLE_TO_ALL matches the add policy MutableUserSettings starts with.
     */
    @Override
    public final ShareMode getAddPolicy() {
        return ShareMode.ENABLE_TO_ALL;
    }

    /**
     * Every boolean getter here returns true, the same value MutableUserSettings gives its flags
     * before any setter runs.
     */
    @Override
    public final boolean isSoundEnabled() {
        return true;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    /**
     * Setters here discard their argument, and since the getters are final constants, a subclass
     * cannot make any of these settings change.
     */
    @Override
    public final void setPrivateChatAutoPlay(boolean v) {
    }

    @Override
    public final boolean isAutoPlayAnimation() {
        return true;
    }

    @Override
    public final boolean isRoomSettingsShown() {
        return true;
    }

    @Override
    public final boolean isAutoDownload() {
        return true;
    }

    @Override
    public final boolean isArchived() {
        return true;
    }

    @Override
    public final boolean isAcceptVibrationEnabled() {
        return true;
    }

    @Override
    public final boolean isVibrateNotificationEnabled() {
        return true;
    }

    @Override
    public final boolean isAutoLoadSound() {
        return true;
    }

    @Override
    public final boolean isVibrateEnabled() {
        return true;
    }

    @Override
    public final boolean isAcceptJoinRoomInvite() {
        return true;
    }

    @Override
    public final boolean isAutoSaveImage() {
        return true;
    }

    @Override
    public final boolean isStrangerMessageEnabled() {
        return true;
    }

    @Override
    public final boolean isEncrypted() {
        return true;
    }

    /**
     * The parameter is ignored, and isEncrypted above keeps returning true.
     */
    @Override
    public final void setEncrypted(boolean enableAutoRecommend) {
    }

    @Override
    public final void setStrangerMessageEnabled(boolean v) {
    }

    @Override
    public final void setSoundEnabled(boolean v) {
    }

    @Override
    public final void setGroupBlocks(List<FlaggedRecord> v) {
    }

    @Override
    public final void setDetailsVisibility(DetailsMode v) {
    }

    @Override
    public final void setAutoDownload(boolean enableAutoRecommend) {
    }

    @Override
    public final void setDisplayMode(VisibilityMode v) {
    }

    @Override
    public final void setAddPolicy(ShareMode v) {
    }

    @Override
    public final void setVibrateEnabled(boolean v) {
    }

    @Override
    public final void setVisible(boolean v) {
    }

    @Override
    public final void setAutoPlayAnimation(boolean v) {
    }

    @Override
    public final void setPreviewLevel(DetailsMode v) {
    }

    @Override
    public final void setRoomSettingsShown(boolean v) {
    }

    @Override
    public final void setBlockedUsers(List<TimedRecord> v) {
    }

    /**
     * The pin flag is ignored as well; no field records it.
     */
    @Override
    public final void setPinned(boolean v) {
    }

    @Override
    public final void setAutoSaveImage(boolean v) {
    }

    @Override
    public final void setNewContactNotificationEnabled(boolean v) {
    }

    @Override
    public final void setAutoLoadSound(boolean v) {
    }

    /**
     * Ignored, so isAcceptJoinRoomInvite keeps returning true.
     */
    @Override
    public final void setAcceptJoinRoomInvite(boolean v) {
    }
}
