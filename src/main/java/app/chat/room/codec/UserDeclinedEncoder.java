/*
 * Builds the user-declined message, which carries only "tp" set to the value of
 * USER_DECLINED_TO_ENTER_CHAT_ROOM; no field of the event is written.
 */
package app.chat.room.codec;

import app.chatroom.event.UserDeclinedEvent;
import app.chat.event.vibrate.VibrationType;
import app.settings3.ConfigBuilder;
import app.settings3.Config;
import app.settings3.ConfigLoader;

final class UserDeclinedEncoder extends ConfigLoader {
    public static Config toUserDeclinedMessage(UserDeclinedEvent userDeclinedEvent) {
        ConfigBuilder configBuilder = new ConfigBuilder();
        configBuilder.put("tp", VibrationType.USER_DECLINED_TO_ENTER_CHAT_ROOM.getValue());
        return configBuilder.build();
    }
}
