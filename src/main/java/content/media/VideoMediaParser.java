/*
 * Converts each media entry with a new PrivateAttachmentParser; an ItemParseException it throws
 * makes the base class skip that entry.
 */
package content.media;

import app.chat.message3.MediaMessage;
import app.exception.ItemParseException;
import app.message.parser.attachment.PrivateAttachmentParser;
import app.settings3.Config;

public final class VideoMediaParser extends MediaListParser {

    @Override
    MediaMessage parseMediaItem (Config config) throws ItemParseException {
        return new PrivateAttachmentParser()
                .parseAttachment(config);
    }
}
