/*
 * Converts each media entry with a new AttachmentParser; its ItemParseException passes up so the
 * base class skips that entry.
 */
package content.media;

import app.chat.message3.MediaMessage;
import app.exception.ItemParseException;
import app.message.parser.attachment.AttachmentParser;
import app.settings3.Config;

public final class PhotoMediaParser extends MediaListParser {

    @Override
    MediaMessage parseMediaItem (Config config) throws ItemParseException {
        return new AttachmentParser()
                .parseAttachment(config);
    }
}
