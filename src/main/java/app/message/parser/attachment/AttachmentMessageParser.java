/*
 * Parses an image or video message. The shared fields come from the MessageParser helpers, the
 * message id comes from whichever key the subclass's readMessageId reads, and "tp" picks the
 * concrete message class.
 */
package app.message.parser.attachment;

import app.chat.message3.ImageMessage;
import app.chat.message3.MediaMessage;
import app.chat.message3.VideoMessage;
import app.error.UnknownMediaTypeException;
import app.message.parser.MessageParser;
import app.model.media.ImageVideoType;
import app.model.text.Attachment;
import app.privacy.SignedEntry;
import app.settings3.Config;
import app.settings3.Settings;

import com.google.common.base.Optional;

abstract class AttachmentMessageParser extends MessageParser {
    /**
     * The id key is the only difference between AttachmentParser and PrivateAttachmentParser.
     */
    abstract long readMessageId(Config egg);

    public MediaMessage parseAttachment(Config egg) throws UnknownMediaTypeException {
        long rmid = readMessageId(egg);
        long tmstp = readTimestamp(egg);
        long mscs = readMscs(egg);
        String uuid = readUuid(egg);
        SignedEntry uid = parseUser(egg);
        Optional<SignedEntry> oid = parseOwner(egg);
        Optional<Attachment> attachment = parseBroadcast(egg);
        String purl = Settings.getStringOrEmpty(egg, "url");
        MediaMessage message;
        ImageVideoType type = ImageVideoType.from(Settings.getIntOrNegativeOne(egg, "tp"));
        // Video messages add the size and the duration (-1 when "dur" is missing), and image
        // messages add the optional "txt" text, passed as null when absent. Any type other than
        // VIDEO or IMAGE throws UnknownMediaTypeException.
        switch (type) {
            case VIDEO:
                long psiz = Settings.getLong(egg, "siz");
                int pdur = Settings.getIntOrNegativeOne(egg, "dur");
                message = new VideoMessage(rmid, mscs, tmstp, uuid, uid,
                  oid.orNull(), attachment.orNull(), purl, psiz, pdur);
                break;
            case IMAGE:
                Optional<String> ptxt = Settings.getStringOptional(egg, "txt");
                message = new ImageMessage(rmid, mscs, tmstp, uuid, uid,
                  oid.orNull(), attachment.orNull(), purl, ptxt.orNull());
                break;
            default:
                throw new UnknownMediaTypeException();
        }
        return message;
    }
}
