/*
 * Decodes a chat room message text into a VibrationEvent by reading its "tp" and dispatching on
 * it. It encodes a VibrationEvent by mapping it to a ChatRoomEvent and passing that to
 * ChatRoomMessageEncoder. Only the two vibrate types carry a payload, which GroupVibrateCodec or
 * UserVibrateCodec parses before it is mapped; the agreed and declined types return a shared
 * instance from getInstance.
 */
package app.chat.room.codec;

import app.message.group.info.VibrateMessageMapper;
import app.message.content.PlainContentMapper;
import app.message.content.TextContentMapper;
import app.chat.event.vibrate.EmptyVibration;
import app.chat.event.vibrate.VibrationEvent;
import app.chat.event.vibrate.VibrationType;
import app.chat.event.vibrate.message.TextVibrationMessage;
import app.chat.event.vibrate.message.VibrationMessage;
import app.chat.event.vibrate.response.GroupMemberAgreedVibration;
import app.chat.event.vibrate.response.UserAgreedVibration;
import app.chat.event.vibrate.response.UserDeclinedVibration;
import app.settings3.ConfigException;
import app.settings3.ConfigRegistry;
import app.settings3.Config;
import app.settings3.Settings;
import app.settings3.ConfigLoader;
import app.util.collect.StringUtils;

public final class MessageCodec extends ConfigLoader {
    public static VibrationEvent parseMessageType(String str) throws ConfigException {
        VibrationEvent wrapInstance;
        VibrationType unknown = VibrationType.UNKNOWN;
        // An empty message keeps the UNKNOWN type
        if (!StringUtils.isEmpty(str)) {
            // The text is parsed once here just for "tp", and again inside the vibrate parsers; a
            // parse error in either place propagates as ConfigException. For example, a text whose
            // "tp" equals the value of USER_VIBRATE_USER goes to parseUserVibrateMessage.
            unknown = VibrationType.from(Settings.getIntOrNegativeOne(ConfigRegistry.parse(str), "tp"));
        }
        switch (unknown) {
            case GROUP_OWNER_VIBRATE_MEMBERS:
                wrapInstance = parseGroupVibrateMessage(str);
                break;
            case GROUP_MEMBER_AGREED_TO_ENTER_CHAT_ROOM:
                wrapInstance = GroupMemberAgreedVibration.getInstance();
                break;
            case USER_VIBRATE_USER:
                wrapInstance = parseUserVibrateMessage(str);
                break;
            case USER_AGREED_TO_ENTER_CHAT_ROOM:
                wrapInstance = UserAgreedVibration.getInstance();
                break;
            case USER_DECLINED_TO_ENTER_CHAT_ROOM:
                wrapInstance = UserDeclinedVibration.getInstance();
                break;
            // UNKNOWN, an empty text and any unmatched "tp" all end in the shared EmptyVibration.
            default:
                wrapInstance = EmptyVibration.getInstance();
                break;
        }
        return wrapInstance;
    }

    private static VibrationMessage parseGroupVibrateMessage(String str) throws ConfigException {
        return TextContentMapper.fromTextRecord(GroupVibrateCodec.parseGroupVibrate(str));
    }

    private static TextVibrationMessage parseUserVibrateMessage(String str) throws ConfigException {
        return PlainContentMapper.fromPlainRecord(UserVibrateCodec.parseUserVibrate(str));
    }

    /**
     * Returns the Config built by ChatRoomMessageEncoder; for event types that have no case there,
     * this is ConfigLoader's default config.
     */
    public static Config encodeMessage(VibrationEvent vibrationEvent) {
        return ChatRoomMessageEncoder.toMessageJson(VibrateMessageMapper.fromVibrateEntity(vibrationEvent));
    }
}
