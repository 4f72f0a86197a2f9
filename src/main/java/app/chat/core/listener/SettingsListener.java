/*
 * Settings-edit callback whose signature matches ChatListener.onEditSettings exactly.
 */
package app.chat.core.listener;

import app.chat.settings.ProfileHolder;

public interface SettingsListener {

    void onEditSettings(ProfileHolder infoData);
}
