/*
 * Builds the user-agreed message, which carries only "tp" set to the value of
 * USER_AGREED_TO_ENTER_CHAT_ROOM; no field of the event is written.
 */
package app.chat.room.codec;

import app.chatroom.event.UserAgreedEvent;
import app.chat.event.vibrate.VibrationType;
import app.settings3.ConfigBuilder;
import app.settings3.Config;
import app.settings3.ConfigLoader;

final class UserAgreedEncoder extends ConfigLoader {
    public static Config toUserAgreedMessage(UserAgreedEvent userAgreedEvent) {
        ConfigBuilder configBuilder = new ConfigBuilder();
        configBuilder.put("tp", VibrationType.USER_AGREED_TO_ENTER_CHAT_ROOM.getValue());
        return configBuilder.build();
    }
}
