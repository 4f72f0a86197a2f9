/*
 * Builds a quote attachment from a quoted message by looking up its chat title in ContentStore and
 * copying room uuid, message uuid and invisible flag.
 */
package app.chat.message.assembly;

import app.sync.ContentStore;
import app.model.text.Attachment;
import app.cache.model.message.QuotedMessage;

public final class QuoteAssembler {

    public static Attachment assembleQuote(QuotedMessage message) {
        String chatTitle = ContentStore.getInstance().getTitle(message.getEntityId());
        return new Attachment(message.getEntityId(),
                chatTitle, message.getRoomUuid(), message.getMessageUuid(), message.isInvisible()
        );
    }
}
