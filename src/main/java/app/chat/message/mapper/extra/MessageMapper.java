/*
 * Converts text messages into MessageDetails records, in input order, and collects them in an
 * immutable list. Any message field that may be absent is given a fixed default so that the record
 * never receives an absent value.
 */
package app.chat.message.mapper.extra;

import app.chat.message3.TextMessage;
import app.model.message4.MessageDetails;
import app.privacy.SignedEntry;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class MessageMapper extends ExtraTextExtractor {

    public static ImmutableList<MessageDetails> convertMessages(Iterable<TextMessage> textMessages) {
        ImmutableList.Builder<MessageDetails> builder = new ImmutableList.Builder<>();
        for (TextMessage textMessage : textMessages) {
            builder.add(convertMessage(textMessage));
        }
        return builder.build();
    }

    private static MessageDetails convertMessage(TextMessage message) {
        Optional<SignedEntry> aliasTimestamp = message.getRecipient();
        // An absent recipient is stored as -1.
        long recipientId = aliasTimestamp.isPresent() ? aliasTimestamp.get().getEntityId() : -1;

        String extraText = extractExtraText(message);

        // Absent edit time and count become -1, and absent quote and caption become "". The extra
        // text is "" when the message has no extra.
        return new MessageDetails(message.getSendTime(), message.getReceiveTime(),
                message.getExpireTime(), message.getText(), message.getSender().getEntityId(), recipientId, extraText, message.getBody(),
                message.getEditTime().or(-1L), message.getTitle(), message.getQuote().or(""), message.getCaption().or(""), message.getCount().or(-1));
    }
}
