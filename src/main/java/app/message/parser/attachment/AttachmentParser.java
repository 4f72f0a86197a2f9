package app.message.parser.attachment;

import app.settings3.Config;
import app.settings3.Settings2;

public final class AttachmentParser extends AttachmentMessageParser {
    @Override
    long readMessageId(Config egg) {
        // Reads the message id from "rmid" for non-private attachments.
        return Settings2.getLong(egg, "rmid");
    }
}
