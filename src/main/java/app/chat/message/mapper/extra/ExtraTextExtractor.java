/*
 * Encodes a message's optional extra record through MessageCodec and returns its string form, or
 * an empty string when the message has no extra. The mapper subclasses share this.
 */
package app.chat.message.mapper.extra;

import app.cache.codec.MessageCodec;
import app.cache.delegate.RecordDelegate;
import app.chat.message3.AbstractMessage;

class ExtraTextExtractor {

    static String extractExtraText(AbstractMessage message) {
        if (message.getExtra().isPresent()) {
            return MessageCodec.encodeMessage(new RecordDelegate(message.getExtra().get())).toString();
        }
        return "";
    }
}
