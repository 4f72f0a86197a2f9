package com.melnorix.talkmessage.setting.myself.keepalive;

import app.settings4.DetailsMode;
import app.state.SettingsStore;

public class KeepAliveChecker {
    /**
     * True only when background running and self-start are allowed, auto-start and battery modes
     * are each ENABLED or DO_NOT_SHOW_DETAILS, and sync is not yet enabled.
     */
    public static boolean isKeepAliveAllowed(){
        boolean backgroudEnabled = SettingsStore.getInstance().getSettings().isBackgroundAllowed();
        boolean autoEnabled = SettingsStore.getInstance().getSettings().isSelfStartAllowed()
                && (SettingsStore.getInstance().getSettings().getAutoStartMode() == DetailsMode.ENABLED || SettingsStore.getInstance().getSettings().getAutoStartMode() == DetailsMode.DO_NOT_SHOW_DETAILS)
                && (SettingsStore.getInstance().getSettings().getBatteryMode() == DetailsMode.ENABLED || SettingsStore.getInstance().getSettings().getBatteryMode() == DetailsMode.DO_NOT_SHOW_DETAILS);

        boolean syncEnabled = com.melnorix.talkmessage.service.keeplive.AccountSyncManager.getInstance().isSyncEnabled();
        return backgroudEnabled && autoEnabled && (!syncEnabled);
    }

    public static void startKeepAlive(){
        com.melnorix.talkmessage.service.keeplive.AccountSyncManager.getInstance().resetSyncSettings();
    }

}
