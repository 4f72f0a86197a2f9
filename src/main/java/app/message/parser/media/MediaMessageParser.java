/*
 * Builds a TextMessage from a media config. The reference id comes from the subclass's
 * readReferenceId, and the sender, owner and broadcast parts come from MessageParser. The file
 * fields "url", "siz", "fn", "tit", "atst" and "dur" are read directly.
 */
package app.message.parser.media;

import app.chat.message3.TextMessage;
import app.message.parser.MessageParser;
import app.model.text.Attachment;
import app.privacy.SignedEntry;
import app.settings3.Config;
import app.settings3.Settings;

import com.google.common.base.Optional;

abstract class MediaMessageParser extends MessageParser {
    abstract long readReferenceId(Config egg);

    public TextMessage parseMedia(Config egg) {
        long rid = readReferenceId(egg);
        long mscs = readMscs(egg);
        long tmstp = readTimestamp(egg);
        String uuid = readUuid(egg);
        SignedEntry uid = parseUser(egg);
        Optional<SignedEntry> oid = parseOwner(egg);
        Optional<Attachment> attachment = parseBroadcast(egg);
        String purl = Settings.getStringOrEmpty(egg, "url");
        long psiz = Settings.getLong(egg, "siz");
        String pfn = Settings.getStringOrEmpty(egg, "fn");
        String ptit = Settings.getStringOrEmpty(egg, "tit");
        String patst = Settings.getStringOrEmpty(egg, "atst");
        int pdur = Settings.getIntOrNegativeOne(egg, "dur");
        // Missing strings arrive as empty and a missing duration as -1; an absent owner or
        // broadcast is passed as null.
        return new TextMessage(rid, mscs, tmstp, uuid, purl, psiz, pfn, uid,
          oid.orNull(), ptit, patst, pdur, attachment.orNull());
    }
}
