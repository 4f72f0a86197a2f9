package app.chat.payload.auth;

import app.model.message.chat.ReplyMessage;
import app.settings3.Config;
import app.settings.ConfigBuilder;

/**
 * The `IdPayload` class provides a static method to build an ID payload.
 *
 * The `buildIdPayload` method takes a `ReplyMessage` object as input and constructs an ID payload
 * from it. The resulting ID payload contains the reply message's user ID and reply ID.
 *
 * @see ReplyMessage
 * @see Config
 */
public final class IdPayload {
    public static Config buildIdPayload(ReplyMessage message) {
        long userId = message.getTimestamp();
        Long replyId = message.getReplyId().orNull();
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("msuid", userId);
        // Here "msrid" holds the reply id. An absent reply id reaches putLongOrNull as null.
        builder.putLongOrNull("msrid", replyId);
        return builder.build();
    }
}
