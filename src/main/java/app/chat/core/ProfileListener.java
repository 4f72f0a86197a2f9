/*
 * Callback contract for receiving changed room settings, with one method.
 */
package app.chat.core;

import app.room.RoomSettings;

public interface ProfileListener {

    void onRoomSettingsChanged(RoomSettings chatRoomSettings);
}
