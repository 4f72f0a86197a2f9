package app.chat.payload.user;

import app.model.message.text.TextMessage;
import app.settings3.Config;
import app.settings.ConfigBuilder;

/**
 * The `UserPayload` class provides a static method to build a user payload.
 *
 * The `buildUserPayload` method takes a `TextMessage` object as input and constructs a user payload
 * from it. The resulting user payload contains the text message's text and user ID.
 *
 * @see TextMessage
 * @see Config
 */
public final class UserPayload {
    /**
     * Produces exactly two keys: the text under "un" and the sender under "msuid", the user key
     * every payload here shares.
     */
    public static Config buildUserPayload(TextMessage message) {
        String text = message.getText();
        long userId = message.getTimestamp();
        ConfigBuilder builder = new ConfigBuilder();
        builder.putString("un", text);
        builder.putLong("msuid", userId);
        return builder.build();
    }
}
