/*
 * Keys for individual settings, each carrying a short string code that toString returns in place
 * of the constant name. Several settings come in three variants: a general one, one for private
 * chats and one for group chats.
 */
package app.settings5;

public enum SettingKey {
    AUTO_PLAY_ANIMATION("eape"),
    PRIVATE_CHAT_AUTO_PLAY_ANIMATION("epape"),
    GROUP_CHAT_AUTO_PLAY_ANIMATION("erape"),
    AUTO_LOAD_IMAGE("eapp"),
    PRIVATE_CHAT_AUTO_LOAD_IMAGE("epapp"),
    GROUP_CHAT_AUTO_LOAD_IMAGE("erapp"),
    AUTO_LOAD_SOUND("eaps"),
    PRIVATE_CHAT_AUTO_LOAD_SOUND("epaps"),
    GROUP_CHAT_AUTO_LOAD_SOUND("eraps"),
    AUTO_SAVE_IMAGE("easp"),
    PRIVATE_CHAT_AUTO_SAVE_IMAGE("epasp"),
    GROUP_CHAT_AUTO_SAVE_IMAGE("erasp"),
    NOTIFICATION_ENABLED("en"),
    NEW_CONTACT_NOTIFICATION_ENABLED("ecjn"),
    PRIVATE_CHAT_NOTIFICATION_SETTING("epn"),
    GROUP_CHAT_NOTIFICATION_SETTING("ern"),
    QUIET_PERIOD_START_TIME("dnds"),
    QUIET_PERIOD_END_TIME("dnde"),
    LAST_ACTIVE_TIME_VISIBILITY("eda"),
    ACCEPT_VIBRATION_ENABLED("evn"),
    SOUND_NOTIFICATION_ENABLED("es"),
    VIBRATE_NOTIFICATION_ENABLED("ev"),
    STRANGER_MESSAGE_SETTING("esm"),
    ACCEPT_JOIN_ROOM_INVITE_SETTING("ejr"),
    GROUP_CHAT_ROOM_SETTINGS("urs"),
    PRIVATE_CHAT_ROOM_SETTINGS("ups"),
    NATIVE_LANGUAGR_SETTINGS("lan"),
    ENABLE_AUTO_RECOMMEND("er");

    private final String code;

    /**
     * The code is stored exactly as given, and each constant must have its own code for lookups by
     * code to stay unambiguous.
     */
    private SettingKey(String v) { code = v; }

    /**
     * String concatenation and String.valueOf therefore give the code, while name() still gives
     * the constant name.
     */
    @Override
    public String toString() { return code; }
}
