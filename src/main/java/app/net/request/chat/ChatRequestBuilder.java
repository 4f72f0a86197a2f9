package app.net.request.chat;

import app.chat.type.ChatType;
import app.settings3.Config;
import app.settings3.ConfigBuilder;
import app.ticket.link.EventRecord;

import com.google.common.base.Strings;

@SuppressWarnings({
        "CheckReturnValue"
})
public final class ChatRequestBuilder {

    // Key under which the target id is sent; empty for chat types without one.
    private static String keyForChatType(final ChatType type) {
        String key;
        switch (type) {
            case GROUP_CHAT:
                key = "msrid";
                break;
            case PRIVATE_CHAT:
                key = "mstuid";
                break;
            // Other chat types get an empty key, which makes build leave the target id out.
            default:
                key = "";
                break;
        }
        return key;
    }

    public static Config build(final EventRecord record) {
        final String targetIdName = keyForChatType(record.getBinding());
        final ConfigBuilder builder = new ConfigBuilder();
        // Only group and private chats send a target id. For other types the id is dropped rather
        // than put under an empty key.
        builder.putLongIf(!Strings.isNullOrEmpty(targetIdName), targetIdName, record.getMillis());
        // "rmtp" carries the chat type's value and is sent for every type, including those without
        // a target id.
        builder.putInt("rmtp", record.getBinding().getValue());
        builder.putLong("mscs", record.getCount());
        builder.putString("uuid", record.getUuid());
        return builder.build();
    }

}
