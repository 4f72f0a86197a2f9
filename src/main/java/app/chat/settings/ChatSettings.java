/*
 * Holds a user's chat preferences as an UploadParams. These cover per-chat-kind toggles for
 * loading sound and images, saving images and playing animations, notification switches, and mode
 * values for chat notifications, stranger messages and room invites. Each setter except
 * setVisibility adds its SettingKey to changedFlags before storing the value, and each has* method
 * only asks that set. This lets callers tell an explicitly set value from a field still at its
 * Java default. Getters and is* methods only read fields, and nothing removes a key from
 * changedFlags, so once a key is recorded it stays recorded for the object's life.
 */
package app.chat.settings;

import app.privacy.ShareMode;
import app.settings4.DetailsMode;
import app.settings5.NotificationMode;
import app.settings5.SettingKey;
import app.session.model.SettingKeySet;
import app.upload2.UploadParams;
import app.util.Branch;
import app.util.EmptyBranch;

import java.util.HashSet;
import java.util.Set;

import static app.settings5.SettingKey.*;

public final class ChatSettings extends UploadParams {

    /**
     * Starts as the shared EmptyBranch instance, so isVisibilityRestricted reports false until
     * setVisibility stores a non-empty branch.
     */
    private Branch visibility;

    /**
     * This and the three mode fields below stay null until their setters run; a setter may also
     * store null, so a true has* answer does not promise a non-null value.
     */
    private DetailsMode groupChatNotificationSetting;
    private DetailsMode privateChatNotificationSetting;
    private NotificationMode strangerMessageSetting;
    private ShareMode acceptJoinRoomInviteSetting;

    /**
     * Every boolean below starts false, so an is* method alone cannot tell an explicit false from
     * an untouched setting; the matching has* method makes that distinction.
     */
    private boolean autoPlayAnimation;
    private boolean privateChatAutoPlayAnimation;
    private boolean groupChatAutoPlayAnimation;
    private boolean autoLoadImage;
    private boolean privateChatAutoLoadImage;
    private boolean groupChatAutoLoadImage;
    private boolean autoLoadSound;
    private boolean privateChatAutoLoadSound;
    private boolean groupChatAutoLoadSound;
    private boolean autoSaveImage;
    private boolean privateChatAutoSaveImage;
    private boolean groupChatAutoSaveImage;
    private boolean notificationEnabled;
    private boolean newContactNotificationEnabled;
    private boolean vibrateNotificationEnabled;
    private boolean soundNotificationEnabled;
    private boolean acceptVibrationEnabled;

    // Keys of the settings that have been set explicitly
    private final Set<SettingKey> changedFlags = new HashSet<>();

    /**
     * Only visibility is assigned here: booleans stay false, modes stay null and changedFlags
     * starts empty, so every has* method returns false on a fresh object.
     */
    public ChatSettings(SettingKeySet in) {
        this.visibility = EmptyBranch.getInstance();
    }

    /**
     * Membership test shared by every has* method; it looks only at whether a key was recorded,
     * never at the stored value.
     */
    private boolean isFlagChanged(SettingKey key) {
        return changedFlags.contains(key);
    }

    /**
     * Called by each setter except setVisibility; adding a key that is already present leaves the
     * set unchanged, so calling one setter twice still records a single entry.
     */
    private void markFlagChanged(SettingKey key) {
        changedFlags.add(key);
    }

    /**
     * True once setGroupChatAutoLoadSound has run with either argument; the stored value itself is
     * read through isGroupChatAutoLoadSound.
     */
    public boolean hasGroupChatAutoLoadSound() {
        return isFlagChanged(GROUP_CHAT_AUTO_LOAD_SOUND);
    }

    /**
     * Returns the stored flag even if it was never set, in which case it is the default false and
     * hasGroupChatAutoPlayAnimation returns false.
     */
    public boolean isGroupChatAutoPlayAnimation() {
        return groupChatAutoPlayAnimation;
    }

    public boolean hasGroupChatAutoPlayAnimation() {
        return isFlagChanged(GROUP_CHAT_AUTO_PLAY_ANIMATION);
    }

    public boolean isGroupChatAutoSaveImage() {
        return groupChatAutoSaveImage;
    }

    public boolean hasGroupChatAutoSaveImage() {
        return isFlagChanged(GROUP_CHAT_AUTO_SAVE_IMAGE);
    }

    /**
     * The value this guards is read through getGroupChatNotificationSetting, which returns null if
     * the setter never ran.
     */
    public boolean hasGroupChatNotificationSetting() {
        return isFlagChanged(GROUP_CHAT_NOTIFICATION_SETTING);
    }

    public boolean isSoundNotificationEnabled() {
        return soundNotificationEnabled;
    }

    public boolean hasSoundNotificationEnabled() {
        return isFlagChanged(SOUND_NOTIFICATION_ENABLED);
    }

    public boolean isVibrateNotificationEnabled() {
        return vibrateNotificationEnabled;
    }

    public boolean hasVibrateNotificationEnabled() {
        return isFlagChanged(VIBRATE_NOTIFICATION_ENABLED);
    }

    public boolean isNewContactNotificationEnabled() {
        return newContactNotificationEnabled;
    }

    public boolean hasNewContactNotificationEnabled() {
        return isFlagChanged(NEW_CONTACT_NOTIFICATION_ENABLED);
    }

    /**
     * Only returns this one stored switch; the other notification flags are kept and read
     * independently of it.
     */
    public boolean isNotificationEnabled() {
        return notificationEnabled;
    }

    public boolean hasNotificationEnabled() {
        return isFlagChanged(NOTIFICATION_ENABLED);
    }

    public boolean isPrivateChatAutoLoadImage() {
        return privateChatAutoLoadImage;
    }

    public boolean hasPrivateChatAutoLoadImage() {
        return isFlagChanged(PRIVATE_CHAT_AUTO_LOAD_IMAGE);
    }

    public boolean isPrivateChatAutoLoadSound() {
        return privateChatAutoLoadSound;
    }

    public boolean hasPrivateChatAutoLoadSound() {
        return isFlagChanged(PRIVATE_CHAT_AUTO_LOAD_SOUND);
    }

    public boolean isPrivateChatAutoPlayAnimation() {
        return privateChatAutoPlayAnimation;
    }

    public boolean hasPrivateChatAutoPlayAnimation() {
        return isFlagChanged(PRIVATE_CHAT_AUTO_PLAY_ANIMATION);
    }

    public boolean isPrivateChatAutoSaveImage() {
        return privateChatAutoSaveImage;
    }

    public boolean hasPrivateChatAutoSaveImage() {
        return isFlagChanged(PRIVATE_CHAT_AUTO_SAVE_IMAGE);
    }

    public boolean hasPrivateChatNotificationSetting() {
        return isFlagChanged(PRIVATE_CHAT_NOTIFICATION_SETTING);
    }

    /**
     * Delegates to isEmpty on the current branch, so with the initial EmptyBranch this is false;
     * if setVisibility was given null, the call throws NullPointerException.
     */
    public boolean isVisibilityRestricted() {
        return !getVisibility().isEmpty();
    }

    /**
     * The stored mode is read through getStrangerMessageSetting, which returns null if this
     * returns false.
     */
    public boolean hasStrangerMessageSetting() {
        return isFlagChanged(STRANGER_MESSAGE_SETTING);
    }

    public boolean isAcceptVibrationEnabled() {
        return acceptVibrationEnabled;
    }

    public boolean hasAcceptVibrationEnabled() {
        return isFlagChanged(ACCEPT_VIBRATION_ENABLED);
    }

    /**
     * The key is recorded before the assignment, so hasAcceptJoinRoomInviteSetting turns true even
     * when the argument is null; the other setters follow the same order.
     */
    public void setAcceptJoinRoomInviteSetting(ShareMode acceptJoinRoomInviteSetting) {
        markFlagChanged(ACCEPT_JOIN_ROOM_INVITE_SETTING);
        this.acceptJoinRoomInviteSetting = acceptJoinRoomInviteSetting;
    }

    /**
     * Example: on a new object, setAutoLoadImage(false) leaves isAutoLoadImage false but turns
     * hasAutoLoadImage from false to true.
     */
    public void setAutoLoadImage(boolean autoLoadImage) {
        markFlagChanged(AUTO_LOAD_IMAGE);
        this.autoLoadImage = autoLoadImage;
    }

    public void setAutoLoadSound(boolean autoLoadSound) {
        markFlagChanged(AUTO_LOAD_SOUND);
        this.autoLoadSound = autoLoadSound;
    }

    public void setAutoPlayAnimation(boolean autoPlayAnimation) {
        markFlagChanged(AUTO_PLAY_ANIMATION);
        this.autoPlayAnimation = autoPlayAnimation;
    }

    public void setAutoSaveImage(boolean autoSaveImage) {
        markFlagChanged(AUTO_SAVE_IMAGE);
        this.autoSaveImage = autoSaveImage;
    }

    public void setGroupChatAutoLoadImage(boolean groupChatAutoLoadImage) {
        markFlagChanged(GROUP_CHAT_AUTO_LOAD_IMAGE);
        this.groupChatAutoLoadImage = groupChatAutoLoadImage;
    }

    public void setGroupChatAutoLoadSound(boolean groupChatAutoLoadSound) {
        markFlagChanged(GROUP_CHAT_AUTO_LOAD_SOUND);
        this.groupChatAutoLoadSound = groupChatAutoLoadSound;
    }

    public void setGroupChatAutoPlayAnimation(boolean groupChatAutoPlayAnimation) {
        markFlagChanged(GROUP_CHAT_AUTO_PLAY_ANIMATION);
        this.groupChatAutoPlayAnimation = groupChatAutoPlayAnimation;
    }

    public void setGroupChatAutoSaveImage(boolean groupChatAutoSaveImage) {
        markFlagChanged(GROUP_CHAT_AUTO_SAVE_IMAGE);
        this.groupChatAutoSaveImage = groupChatAutoSaveImage;
    }

    /**
     * Accepts null and still records the key, so hasGroupChatNotificationSetting can be true while
     * the getter returns null.
     */
    public void setGroupChatNotificationSetting(DetailsMode groupChatNotificationSetting) {
        markFlagChanged(GROUP_CHAT_NOTIFICATION_SETTING);
        this.groupChatNotificationSetting = groupChatNotificationSetting;
    }

    public void setSoundNotificationEnabled(boolean soundNotificationEnabled) {
        markFlagChanged(SOUND_NOTIFICATION_ENABLED);
        this.soundNotificationEnabled = soundNotificationEnabled;
    }

    public void setVibrateNotificationEnabled(boolean vibrateNotificationEnabled) {
        markFlagChanged(VIBRATE_NOTIFICATION_ENABLED);
        this.vibrateNotificationEnabled = vibrateNotificationEnabled;
    }

    public void setNewContactNotificationEnabled(boolean newContactNotificationEnabled) {
        markFlagChanged(NEW_CONTACT_NOTIFICATION_ENABLED);
        this.newContactNotificationEnabled = newContactNotificationEnabled;
    }

    /**
     * Recording happens on every call, so setting true and then false leaves
     * hasNotificationEnabled true and isNotificationEnabled false.
     */
    public void setNotificationEnabled(boolean notificationEnabled) {
        markFlagChanged(NOTIFICATION_ENABLED);
        this.notificationEnabled = notificationEnabled;
    }

    public void setPrivateChatAutoLoadImage(boolean privateChatAutoLoadImage) {
        markFlagChanged(PRIVATE_CHAT_AUTO_LOAD_IMAGE);
        this.privateChatAutoLoadImage = privateChatAutoLoadImage;
    }

    public void setPrivateChatAutoLoadSound(boolean privateChatAutoLoadSound) {
        markFlagChanged(PRIVATE_CHAT_AUTO_LOAD_SOUND);
        this.privateChatAutoLoadSound = privateChatAutoLoadSound;
    }

    public void setPrivateChatAutoPlayAnimation(boolean privateChatAutoPlayAnimation) {
        markFlagChanged(PRIVATE_CHAT_AUTO_PLAY_ANIMATION);
        this.privateChatAutoPlayAnimation = privateChatAutoPlayAnimation;
    }

    public void setPrivateChatAutoSaveImage(boolean privateChatAutoSaveImage) {
        markFlagChanged(PRIVATE_CHAT_AUTO_SAVE_IMAGE);
        this.privateChatAutoSaveImage = privateChatAutoSaveImage;
    }

    public void setPrivateChatNotificationSetting(DetailsMode privateChatNotificationSetting) {
        markFlagChanged(PRIVATE_CHAT_NOTIFICATION_SETTING);
        this.privateChatNotificationSetting = privateChatNotificationSetting;
    }

    /**
     * Unlike every other setter, this records no key in changedFlags, and no has* method reports
     * whether visibility was set.
     */
    public void setVisibility(Branch visibility) {
        this.visibility = visibility;
    }

    public void setStrangerMessageSetting(NotificationMode strangerMessageSetting) {
        markFlagChanged(STRANGER_MESSAGE_SETTING);
        this.strangerMessageSetting = strangerMessageSetting;
    }

    public void setAcceptVibrationEnabled(boolean acceptVibrationEnabled) {
        markFlagChanged(ACCEPT_VIBRATION_ENABLED);
        this.acceptVibrationEnabled = acceptVibrationEnabled;
    }

    /**
     * Returns null when setAcceptJoinRoomInviteSetting was never called.
     */
    public ShareMode getAcceptJoinRoomInviteSetting() {
        return acceptJoinRoomInviteSetting;
    }

    public DetailsMode getGroupChatNotificationSetting() {
        return groupChatNotificationSetting;
    }

    public DetailsMode getPrivateChatNotificationSetting() {
        return privateChatNotificationSetting;
    }

    /**
     * Returns the EmptyBranch instance until setVisibility replaces it.
     */
    public Branch getVisibility() {
        return visibility;
    }

    public NotificationMode getStrangerMessageSetting() {
        return strangerMessageSetting;
    }

    /**
     * True after setAcceptJoinRoomInviteSetting has run, even if that call stored null.
     */
    public boolean hasAcceptJoinRoomInviteSetting() {
        return isFlagChanged(ACCEPT_JOIN_ROOM_INVITE_SETTING);
    }

    public boolean isAutoLoadImage() {
        return autoLoadImage;
    }

    public boolean hasAutoLoadImage() {
        return isFlagChanged(AUTO_LOAD_IMAGE);
    }

    public boolean isAutoLoadSound() {
        return autoLoadSound;
    }

    public boolean hasAutoLoadSound() {
        return isFlagChanged(AUTO_LOAD_SOUND);
    }

    public boolean isAutoPlayAnimation() {
        return autoPlayAnimation;
    }

    /**
     * Reports only the general animation flag; the private-chat and group-chat animation flags
     * have their own keys and are recorded separately.
     */
    public boolean hasAutoPlayAnimation() {
        return isFlagChanged(AUTO_PLAY_ANIMATION);
    }

    public boolean isAutoSaveImage() {
        return autoSaveImage;
    }

    public boolean hasAutoSaveImage() {
        return isFlagChanged(AUTO_SAVE_IMAGE);
    }

    public boolean isGroupChatAutoLoadImage() {
        return groupChatAutoLoadImage;
    }

    public boolean hasGroupChatAutoLoadImage() {
        return isFlagChanged(GROUP_CHAT_AUTO_LOAD_IMAGE);
    }

    /**
     * With no setGroupChatAutoLoadSound call this returns the default false, and
     * hasGroupChatAutoLoadSound returns false too.
     */
    public boolean isGroupChatAutoLoadSound() {
        return groupChatAutoLoadSound;
    }

}
