/*
 * Resets settings on the server and copies the reply into the local settings store.
 * executeWithSettings sends the chosen keys, and parseResponse fills the ChatSettings that
 * createResponseData built. If the reply succeeded, onResponseReady copies its fields into the
 * UserSettings held by SettingsStore and stores them back. handleEvent gives the listener the same
 * ChatSettings whether or not it was applied.
 */
package app.auth.request;

import api.request.params.account.SiParams;
import app.base.HttpRequest;
import app.chat.core.listener.ChatListener;
import app.chat.list.ConversationListManager;
import app.chat.settings.ChatSettings;
import app.meta.Endpoint;
import app.session.model.SettingKeySet;
import app.settings3.ConfigException;
import app.settings5.ConfigHolder;
import app.settings5.UserSettings;
import app.state.SettingsStore;
import app.upload2.UploadCallback;
import app.upload2.UploadParams;
import app.user.codec.NotificationSettingsParser;
import app.util.collect.Cancelable;

@Endpoint(url = "usr/rs")
public final class ResetSettingsRequest extends HttpRequest {

    /**
     * The keys to reset. They are also the seed for the ChatSettings response object.
     */
    private final SettingKeySet settingsData;

    public ResetSettingsRequest(UploadCallback uploadCallback, SettingKeySet settingsData) {
        super(uploadCallback);
        this.settingsData = settingsData;
    }

    /**
     * Copies each field the reply carried onto the stored UserSettings, with one setter per check.
     * A field the reply lacks leaves the stored value as it was. For example, a reply that carries
     * only the group chat notification setting changes just setPreviewLevel and leaves every other
     * value alone.
     */
    private void applySettings(ChatSettings chatSettings) {
        ConfigHolder configHolder = SettingsStore.getInstance();
        UserSettings settings = configHolder.getSettings();
        if (chatSettings.hasAcceptJoinRoomInviteSetting()) {
            settings.setAddPolicy(chatSettings.getAcceptJoinRoomInviteSetting());
        }
        if (chatSettings.hasStrangerMessageSetting()) {
            settings.setNotificationMode(chatSettings.getStrangerMessageSetting());
            // Once the mode is set, the conversation list receives the new value. It is read back
            // from settings, so the list sees exactly what was stored.
            ConversationListManager cacheManager = ConversationListManager.getInstance();
            cacheManager.onNotificationSettingChanged(settings.getNotificationMode());
        }
        if (chatSettings.hasStrangerMessageSetting()) {
            settings.setNotificationMode(chatSettings.getStrangerMessageSetting());
        }
        if (chatSettings.hasNotificationEnabled()) {
            settings.setArchived(chatSettings.isNotificationEnabled());
        }
        if (chatSettings.hasPrivateChatNotificationSetting()) {
            settings.setDetailsVisibility(chatSettings.getPrivateChatNotificationSetting());
        }
        if (chatSettings.hasGroupChatNotificationSetting()) {
            settings.setPreviewLevel(chatSettings.getGroupChatNotificationSetting());
        }
        if (chatSettings.hasAutoPlayAnimation()) {
            settings.setAcceptJoinRoomInvite(chatSettings.isAutoPlayAnimation());
        }
        if (chatSettings.hasPrivateChatAutoPlayAnimation()) {
            settings.setAutoDownload(chatSettings.isPrivateChatAutoPlayAnimation());
        }
        if (chatSettings.hasGroupChatAutoPlayAnimation()) {
            settings.setStrangerMessageEnabled(chatSettings.isGroupChatAutoPlayAnimation());
        }
        if (chatSettings.hasAutoLoadImage()) {
            settings.setAutoPlayAnimation(chatSettings.isAutoLoadImage());
        }
        if (chatSettings.hasPrivateChatAutoLoadImage()) {
            settings.setPinned(chatSettings.isPrivateChatAutoLoadImage());
        }
        if (chatSettings.hasGroupChatAutoLoadImage()) {
            settings.setAutoLoadSound(chatSettings.isGroupChatAutoLoadImage());
        }
        if (chatSettings.hasAutoLoadSound()) {
            settings.setAutoSaveImage(chatSettings.isAutoLoadSound());
        }
        if (chatSettings.hasPrivateChatAutoLoadSound()) {
            settings.setVisible(chatSettings.isPrivateChatAutoLoadSound());
        }
        if (chatSettings.hasGroupChatAutoLoadSound()) {
            settings.setVibrateEnabled(chatSettings.isGroupChatAutoLoadSound());
        }
        if (chatSettings.hasAutoSaveImage()) {
            settings.setSoundEnabled(chatSettings.isAutoSaveImage());
        }
        if (chatSettings.hasPrivateChatAutoSaveImage()) {
            settings.setEncrypted(chatSettings.isPrivateChatAutoSaveImage());
        }
        if (chatSettings.hasGroupChatAutoSaveImage()) {
            settings.setPrivateChatAutoPlay(chatSettings.isGroupChatAutoSaveImage());
        }
        if (chatSettings.hasNewContactNotificationEnabled()) {
            settings.setRoomSettingsShown(chatSettings.isNewContactNotificationEnabled());
        }
        // Unlike the other steps, this one is guarded by isVisibilityRestricted rather than a
        // has-check. The visibility is copied only when that flag is true.
        if (chatSettings.isVisibilityRestricted()) {
            settings.setSessionInfo(chatSettings.getVisibility());
        }
        if (chatSettings.hasAcceptVibrationEnabled()) {
            settings.setNewContactNotificationEnabled(chatSettings.isAcceptVibrationEnabled());
        }
        if (chatSettings.hasSoundNotificationEnabled()) {
            settings.setActive(chatSettings.isSoundNotificationEnabled());
        }
        if (chatSettings.hasVibrateNotificationEnabled()) {
            settings.setLocked(chatSettings.isVibrateNotificationEnabled());
        }
        // Hands the updated settings back to the holder, but only after every present field has
        // been set.
        configHolder.setSettings(settings);
    }

    @Override
    protected void handleEvent(ChatListener listener) {
        listener.onResetSettings((ChatSettings) progressContainer);
    }

    /**
     * This method is named executeWithSettings, not execute as in the other requests, so callers
     * must use this name.
     */
    public Cancelable executeWithSettings() {
        return sendRequest(SiParams.buildSiParams(settingsData));
    }

    @Override
    protected void createResponseData() {
        // The ChatSettings is built before parsing, so parseResponse, handleEvent and
        // onResponseReady can all cast progressContainer to it.
        progressContainer = new ChatSettings(settingsData);
    }

    /**
     * Fills the ChatSettings built in createResponseData. onResponseReady later reads it.
     */
    @Override
    protected void parseResponse(String rawResponse) throws ConfigException {
        NotificationSettingsParser.loadNotificationSettings(rawResponse, (ChatSettings) progressContainer);
    }

    /**
     * Without a successful reply nothing is written to the store, so local settings stay as they
     * were.
     */
    @Override
    protected void onResponseReady(UploadParams params) {
        // getSource marks a successful reply. The method reads the ChatSettings that parseResponse
        // filled, not the params argument.
        if (progressContainer.getSource()) {
            applySettings((ChatSettings) progressContainer);
        }
    }

}
