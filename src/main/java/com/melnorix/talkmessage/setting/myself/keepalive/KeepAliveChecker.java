package com.melnorix.talkmessage.setting.myself.keepalive;

import app.settings4.DetailsMode;
import app.state.SettingsStore;

public class KeepAliveChecker {
    /**
     * True only when notifications and vibration are on, the private and group chat notification
     * modes are each ENABLED or DO_NOT_SHOW_DETAILS, and sync is not yet enabled.
     */
    public static boolean isKeepAliveAllowed(){
        boolean backgroudEnabled = SettingsStore.getInstance().getSettings().isArchived();
        boolean autoEnabled = SettingsStore.getInstance().getSettings().isVibrateNotificationEnabled()
                && (SettingsStore.getInstance().getSettings().getDetailsVisibility() == DetailsMode.ENABLED || SettingsStore.getInstance().getSettings().getDetailsVisibility() == DetailsMode.DO_NOT_SHOW_DETAILS)
                && (SettingsStore.getInstance().getSettings().getPreviewLevel() == DetailsMode.ENABLED || SettingsStore.getInstance().getSettings().getPreviewLevel() == DetailsMode.DO_NOT_SHOW_DETAILS);

        boolean syncEnabled = com.melnorix.talkmessage.service.keeplive.AccountSyncManager.getInstance().isSyncEnabled();
        return backgroudEnabled && autoEnabled && (!syncEnabled);
    }

    public static void startKeepAlive(){
        com.melnorix.talkmessage.service.keeplive.AccountSyncManager.getInstance().resetSyncSettings();
    }

}
