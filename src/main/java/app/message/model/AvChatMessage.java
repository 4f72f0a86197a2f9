/*
 * Carries a call record with its text content and a video flag. The caller supplies the content
 * type instead of it being fixed. The nested enum maps integer event codes to call states.
 */
package app.message.model;

public class AvChatMessage implements MessageContent {

    private final ContentType type;
    private final String content;
    private final boolean videoCall;

    public AvChatMessage(ContentType type, String content, boolean videoCall) {
        this.type = type;

        this.content = content;
        this.videoCall = videoCall;
    }

    public String getContent() {
        return content;
    }

    @Override
    public ContentType getContentType() {
        return type;
    }

    public boolean isVideoCall() {
        return videoCall;
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty whatever the content is, even when content is null.
        return false;
    }

    /** 网络聊天消息状态事件 */
    public enum AvChatEvent {
        /** 未知. */
        UNKNOWN(-1),

        /** 发起/转发通话. */
        AV_CHAT_INIT(1),

        /** 连接成功. */
        AV_CHAT_START(2),

        /** 接受通话. */
        AV_CHAT_ACCEPT(3),

        /** 拒绝通话. */
        AV_CHAT_REJECT(4),

        /** 取消通话. */
        AV_CHAT_CANCEL(5),

        /** 结束通话. */
        AV_CHAT_END(6),

        /** 未接听. */
        AV_CHAT_TIME_OUT(7),

        /** 网络通信失败. */
        AV_CHAT_CALL_FAILED(8);

        private final int code;

        AvChatEvent(int code) {
            this.code = code;
        }

        /**
         * Scans values() in order and returns the first event whose code matches; unmatched codes
         * such as 0 or 9 give UNKNOWN.
         */
        public static AvChatEvent from(int code) {
            for (AvChatEvent event: values()) {
                if (event.getValue() == code) {
                    return event;
                }
            }
            return UNKNOWN;
        }

        public int getValue() {
            return code;
        }
    }

}
