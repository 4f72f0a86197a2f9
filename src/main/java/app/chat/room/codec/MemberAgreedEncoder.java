/*
 * Builds the member-agreed message, which carries only "tp" set to the value of
 * GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM; the event itself contributes no fields.
 */
package app.chat.room.codec;

import app.chatroom.event.GroupMemberAgreedEvent;
import app.chat.event.vibrate.VibrationType;
import app.settings3.ConfigBuilder;
import app.settings3.Config;
import app.settings3.ConfigLoader;

final class MemberAgreedEncoder extends ConfigLoader {
    public static Config toMemberAgreedMessage(GroupMemberAgreedEvent groupMemberAgreedEvent) {
        ConfigBuilder configBuilder = new ConfigBuilder();
        configBuilder.put("tp", VibrationType.GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM.getValue());
        return configBuilder.build();
    }
}
