/*
 * Converts a call-end config into a ChatMessage. A single "tp" integer is split into an origin
 * flag and an end reason.
 */
package app.message.mapper.extended.typed;

import app.chat.event2.EndReason;
import app.chat.event2.OriginDevice;
import app.chat.message4.ChatMessage;
import app.chat.type.ChatType;
import app.settings3.Config;
import app.settings3.Settings;

public final class DeviceMessageMapper extends Settings {

    /**
     * Private chats read their recipient from "mstuid". Every other chat type reads it from
     * "msrid".
     */
    private static String resolveUidKey(ChatType chatType) {
        if (chatType == ChatType.PRIVATE_CHAT) {
            return "mstuid";
        }
        return "msrid";
    }

    public static ChatMessage mapMessage(Config config) {
        final long senderUid = getLong(config, "msuid");
        final int val = getIntOrNegativeOne(config, "tp");
        // Flag 4 marks this device as the origin; the two low bits give the end reason
        final OriginDevice origin = hasFlag(val, 4) ? OriginDevice.THIS_DEVICE
                : OriginDevice.OTHER_DEVICE;
        final EndReason type = resolveDeviceType(val);
        final ChatType chatType = ChatType.from(getIntOrNegativeOne(config, "rmtp"));
        final long recipientId = getLong(config, resolveUidKey(chatType));
        // The timestamp comes from "rid".
        final long timestamp = getLong(config, "rid");
        final String uuid = getStringOrEmpty(config, "referdevuuid");
        return new ChatMessage(timestamp, senderUid, recipientId, chatType, type, uuid, origin);
    }

    /**
     * val & 3 always lies in 0..3 for any int. For tp 6: 6 & 3 = 2 gives INITIATIVE_END_LISTEN,
     * and 6 & 4 = 4 gives THIS_DEVICE. For -1 every bit is set, so the result is THIS_DEVICE with
     * INITIATIVE_END_AUDIO_CHAT.
     */
    private static EndReason resolveDeviceType(int val) {
        switch (val & 3) {
            case 0:
                return EndReason.PASSIVE_END_LISTEN;
            case 1:
                return EndReason.PASSIVE_END_AUDIO_CHAT;
            case 2:
                return EndReason.INITIATIVE_END_LISTEN;
            case 3:
                return EndReason.INITIATIVE_END_AUDIO_CHAT;
            default:
                return EndReason.UNKNOWN;
        }
    }

    /**
     * Returns true when any bit of flagBit is set in value.
     */
    private static boolean hasFlag(int value, int flagBit) {
        return (value & flagBit) > 0;
    }
}
