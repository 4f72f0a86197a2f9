/*
 * Converts MessageDetails into app.chat.message3 TextMessage objects, mapping each input one to
 * one, in order, into an ImmutableList.
 */
package app.chat.convert;

import app.cache.convert.ProfileInfoFactory;
import app.chat.message3.TextMessage;
import app.model.message4.MessageDetails;
import app.privacy.SignedEntry;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

public final class MessageConverter {

    public static ImmutableList<TextMessage> convertAll(Iterable<MessageDetails> source) {
        return FluentIterable
                .from(source)
                .transform(input -> convert(input))
                .toList();
    }

    private static TextMessage convert(MessageDetails data) {
        SignedEntry senderInfo = ProfileInfoFactory.createProfileInfo(data.getReceivedAt());
        // A missing expiry gives a null expiry entry, and ProfileInfoFactory is not called for it.
        SignedEntry expiredSender = data.getExpiry().isPresent() ? ProfileInfoFactory.createProfileInfo(data.getExpiry().get()) : null;
        // Absent optional fields get fixed defaults: duration -1L, count -1, and empty strings for
        // thumbnail and description. For example, a message with no count is built with -1.
        return new TextMessage(data.getLocalId(),
                data.getTimestamp(),
                data.getSequence(),
                data.getBody(),
                data.getAuthor(),
                data.getDuration().or(-1L),
                data.getTitle(),
                senderInfo,
                expiredSender,
                data.getThumbnail().or(""),
                data.getDescription().or(""),
                data.getCount().or(-1),
                null
        );
    }
}
