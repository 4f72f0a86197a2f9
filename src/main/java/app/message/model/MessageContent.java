/*
 * Sets the content contract: each message reports its ContentType and, through Emptiable, whether
 * it is empty. ContentType maps integer codes to kinds, and the codes skip values, for example 18
 * and 22 to 25.
 */
package app.message.model;

import app.util.Emptiable;

public interface MessageContent extends Emptiable {

    ContentType getContentType();

    enum ContentType {
        UNKNOWN(-1),

        TEXT(0),

        IMAGE(1),

        SOUND(2),

        LOCATION(3),

        VIBRATION(4),

        SYSTEM(5),

        STICKER(6),

        PREDEFINED(7),

        PERSONAL_CARD(8),

        GROUP_CARD(9),

        VIDEO(10),

        FILE(11),

        /** 网络语音聊天 */
        AUDIO_CHAT(12),

        /** 语音消息 */
        AUDIO_FILE(13),

        GIF(14),

        GIVE_RED_PACKET(15),

        COLLECT_RED_PACKET(16),

        BOT_USER_CARD(17),

        LINK(19),

        MONEY_TRANSFER(20),

        JOIN_GROUP_REQUEST(21),

        GIVE_ALIPAY_RED_PACKET(26),

        COLLECT_ALIPAY_RED_PACKET(27),

        GROUP_ANNOUNCEMENT(28),

        RECOMMEND_MESSAGE(30),

        REDPACKERD_MESSAGE(31),

        PERSONAL_AUDIO_NIM(300),

        PERSONAL_VIDEO_NIM(301),

        GROUP_AUDIO_NIM(302),

        GROUP_VIDEO_NIM(303);

        private final int code;

        ContentType(int code) {
            this.code = code;
        }

        /**
         * Scans values() in order; a code with no constant, e.g. 18 or 22, returns UNKNOWN.
         */
        public static ContentType from(int code) {
            for (ContentType type: values()) {
                if (type.getValue() == code) {
                    return type;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return code;
        }

        @Override
        public String toString() {
            return Integer.toString(getValue());
        }
    }

}
