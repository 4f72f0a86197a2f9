/*
 * Attachment parser for configs whose message id is stored under "prmid" instead of "rmid".
 */
package app.message.parser.attachment;

import app.settings3.Config;
import app.settings3.Settings;

public final class PrivateAttachmentParser extends AttachmentMessageParser {
    @Override
    long readMessageId(Config egg) {
        return Settings.getLong(egg, "prmid");
    }
}
