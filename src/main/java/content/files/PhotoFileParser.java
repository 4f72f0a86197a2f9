/*
 * Maps each file entry to a TextMessage by handing it to a fresh ReferenceMediaParser.
 */
package content.files;

import app.chat.message3.TextMessage;
import app.message.parser.media.ReferenceMediaParser;
import app.settings3.Config;

public final class PhotoFileParser extends FileListParser {

    @Override
    TextMessage parseFile (Config config) {
        return new ReferenceMediaParser()
                .parseMedia(config);
    }
}
