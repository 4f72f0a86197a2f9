/*
 * Turns an account settings change into a Config for the request, writing only the settings whose
 * optional field is present, so an absent field leaves its key out entirely. Each present boolean
 * or enum value is stored under the string form of a SettingKey, and the enum-backed fields are
 * sent as their getValue() ints. The quiet period is the one field that maps to two keys.
 */
package api.request.params.account;

import app.session.model.AccountSettingsChange;
import app.settings3.Config;
import app.settings3.ConfigLoader;
import app.settings5.SettingKey;
import app.util.Branch;

/**
 * Extends ConfigLoader to reach its static createDefaultConfig and put helpers, which take the
 * Config to write into as their first argument instead of going through a builder.
 */
public final class AccountSettingsParams extends ConfigLoader {
    public static Config buildAccountSettingsParams(AccountSettingsChange settings2) {
        // Starts from the loader's default Config; the keys written below are added to it.
        Config params = createDefaultConfig();
        // Each getter is paired with a fixed key whatever its name suggests, here getEnabled
        // feeding AUTO_LOAD_IMAGE, so this pairing is the mapping to keep when editing.
        if (settings2.getEnabled().isPresent()) {
            putBoolean(params, SettingKey.AUTO_LOAD_IMAGE.toString(), settings2.getEnabled().get());
        }
        if (settings2.getRecording().isPresent()) {
            putBoolean(params, SettingKey.PRIVATE_CHAT_AUTO_LOAD_IMAGE.toString(), settings2.getRecording().get());
        }
        if (settings2.getLocked().isPresent()) {
            putBoolean(params, SettingKey.GROUP_CHAT_AUTO_LOAD_IMAGE.toString(), settings2.getLocked().get());
        }
        if (settings2.getVisible().isPresent()) {
            putBoolean(params, SettingKey.AUTO_LOAD_SOUND.toString(), settings2.getVisible().get());
        }
        if (settings2.getPinned().isPresent()) {
            putBoolean(params, SettingKey.PRIVATE_CHAT_AUTO_LOAD_SOUND.toString(), settings2.getPinned().get());
        }
        if (settings2.getMuted().isPresent()) {
            putBoolean(params, SettingKey.GROUP_CHAT_AUTO_LOAD_SOUND.toString(), settings2.getMuted().get());
        }
        if (settings2.getAllowCellular().isPresent()) {
            putBoolean(params, SettingKey.NOTIFICATION_ENABLED.toString(), settings2.getAllowCellular().get());
        }
        if (settings2.getSelected().isPresent()) {
            putBoolean(params, SettingKey.NEW_CONTACT_NOTIFICATION_ENABLED.toString(), settings2.getSelected().get());
        }
        if (settings2.getPrimaryTarget().isPresent()) {
            // Enum-like values are sent by their numeric getValue(), so the receiver sees an int,
            // not a name.
            putInt(params, SettingKey.PRIVATE_CHAT_NOTIFICATION_SETTING.toString(), settings2.getPrimaryTarget().get().getValue());
        }
        if (settings2.getQuality().isPresent()) {
            putInt(params, SettingKey.STRANGER_MESSAGE_SETTING.toString(), settings2.getQuality().get().getValue());
        }
        if (settings2.getDetails().isPresent()) {
            putInt(params, SettingKey.ACCEPT_JOIN_ROOM_INVITE_SETTING.toString(), settings2.getDetails().get().getValue());
        }
        if (settings2.getSecondaryTarget().isPresent()) {
            putInt(params, SettingKey.GROUP_CHAT_NOTIFICATION_SETTING.toString(), settings2.getSecondaryTarget().get().getValue());
        }

        if (settings2.getActive().isPresent()) {
            putBoolean(params, SettingKey.ACCEPT_VIBRATION_ENABLED.toString(), settings2.getActive().get());
        }
        if (settings2.getAllowWifi().isPresent()) {
            putBoolean(params, SettingKey.SOUND_NOTIFICATION_ENABLED.toString(), settings2.getAllowWifi().get());
        }
        if (settings2.getAllowRoaming().isPresent()) {
            putBoolean(params, SettingKey.VIBRATE_NOTIFICATION_ENABLED.toString(), settings2.getAllowRoaming().get());
        }
        // A present but empty Branch clears the quiet period by sending empty strings for both
        // start and end; otherwise left becomes the start and right becomes the end, each through
        // toString().
        if (settings2.getRetryPolicy().isPresent()) {
            Branch quietPeriod = settings2.getRetryPolicy().get();
            if (settings2.getRetryPolicy().get().isEmpty()) {
                putString(params, SettingKey.QUIET_PERIOD_START_TIME.toString(), "");
                putString(params, SettingKey.QUIET_PERIOD_END_TIME.toString(), "");
            } else {
                putString(params, SettingKey.QUIET_PERIOD_START_TIME.toString(), quietPeriod.getLeft().toString());
                putString(params, SettingKey.QUIET_PERIOD_END_TIME.toString(), quietPeriod.getRight().toString());
            }
        }
        if (settings2.getSource().isPresent()) {
            putInt(params, SettingKey.NATIVE_LANGUAGR_SETTINGS.toString(), settings2.getSource().get().getValue());
        }
        if (settings2.getHighlighted().isPresent()) {
            putBoolean(params, SettingKey.ENABLE_AUTO_RECOMMEND.toString(), settings2.getHighlighted().get());
        }
        // The returned Config is the one created above; when no field is present nothing is added
        // to it.
        return params;
    }
}
