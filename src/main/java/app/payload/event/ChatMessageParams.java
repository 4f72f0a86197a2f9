/*
 * Builds a vibrate-event payload for a GroupVibrateOwner: vibrate time, timestamp, chat type,
 * vibrate type and target uuid are always written, and a nested msg object is added only when a
 * sender string is present.
 */
package app.payload.event;

import app.chat.vibrate.GroupVibrateOwner;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

import com.google.common.base.Optional;

public final class ChatMessageParams
{
    public static Config toPayload(final GroupVibrateOwner groupVibrateOwner) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.put("msrid", groupVibrateOwner.getVibrateTime());
        builder.put("msuid", groupVibrateOwner.getTimestamp());
        builder.putInt("rmtp", groupVibrateOwner.getChatType().getValue());
        builder.putInt("vibtp", groupVibrateOwner.getVibrateType().getValue());
        builder.putString("uuid", groupVibrateOwner.getTarget());
        // When getSender is absent the msg key is left out entirely; when it holds, for example,
        // "hi", the result holds msg = {t: "hi"}.
        final Optional<String> message = groupVibrateOwner.getSender();
        if (message.isPresent()) {
            final ConfigBuilder builder2 = new ConfigBuilder();
            builder2.putString("t", message.get());
            builder.putConfig("msg", builder2.build());
        }
        return builder.build();
    }
}
