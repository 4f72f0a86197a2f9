/*
 * Flattens a ConversationBase into msuid, rmtp, referid and tp, plus mscs, which comes from the
 * optional sequence.
 */
package app.chat.payload.state;

import chat.conversation.kind.ConversationBase;
import app.settings3.Config;
import app.settings.ConfigBuilder;

public final class StatePayload {
    public static Config buildStatePayload(ConversationBase message) {
        long userId = message.getTimestamp();
        int typeValue = message.getType().getValue();
        long sequenceValue = message.getSequenceValue();
        int senderValue = message.getSender().getValue();
        // getSequence().orNull() gives null when no sequence is present, so mscs goes through the
        // nullable put, while referid always gets getSequenceValue.
        Long sequence = message.getSequence().orNull();
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("msuid", userId);
        builder.putInt("rmtp", typeValue);
        builder.putLong("referid", sequenceValue);
        builder.putInt("tp", senderValue);
        builder.putLongOrNull("mscs", sequence);
        return builder.build();
    }
}
