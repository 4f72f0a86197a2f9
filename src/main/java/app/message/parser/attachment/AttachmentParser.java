/*
 * Attachment parser that reads the message id from the "rmid" key.
 */
package app.message.parser.attachment;

import app.settings3.Config;
import app.settings3.Settings;

public final class AttachmentParser extends AttachmentMessageParser {
    @Override
    long readMessageId(Config egg) {
        return Settings.getLong(egg, "rmid");
    }
}
