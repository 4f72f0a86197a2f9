/*
 * Builds the private-chat vibrate payload from a PrivateVibrateUser, with the same fields as the
 * group form but the vibrate time under mstuid and a referid key.
 */
package app.payload.event;

import app.chat.vibrate.PrivateVibrateUser;
import app.settings3.Config;
import app.settings3.ConfigBuilder;

import com.google.common.base.Optional;

public final class MessageEventParams
{
    public static Config toPayload(final PrivateVibrateUser privateVibrateUser) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.put("mstuid", privateVibrateUser.getVibrateTime());
        builder.put("msuid", privateVibrateUser.getTimestamp());
        builder.putInt("rmtp", privateVibrateUser.getChatType().getValue());
        builder.putInt("vibtp", privateVibrateUser.getVibrateType().getValue());
        builder.putString("uuid", privateVibrateUser.getTarget());
        // The vibrate time is written a second time under referid, so mstuid and referid carry the
        // same value.
        builder.put("referid", privateVibrateUser.getVibrateTime());
        // msg = {t: sender} is added only when a sender is present; otherwise no msg key is
        // written.
        final Optional<String> message = privateVibrateUser.getSender();
        if (message.isPresent()) {
            final ConfigBuilder builder2 = new ConfigBuilder();
            builder2.putString("t", message.get());
            builder.putConfig("msg", builder2.build());
        }
        return builder.build();
    }
}
