/*
 * Parses a link message. The id comes from the subclass's readLinkId and the shared fields from
 * the MessageParser helpers. Each config in the "lnkitms" array becomes a CardItem holding its
 * "lnk" string.
 */
package app.message.parser.link;

import app.chat.message3.CardItem;
import app.chat.message3.CardMessage;
import app.message.parser.MessageParser;
import app.privacy.SignedEntry;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.Settings;
import app.model.text.Attachment;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

abstract class LinkMessageParser extends MessageParser {
    abstract long readLinkId(Config egg);

    private CardItem parseLink(Config egg) {
        return new CardItem(Settings.getStringOrEmpty(egg, "lnk"));
    }

    /**
     * Items keep array order; an item with no "lnk" value still yields a CardItem, holding an
     * empty string, rather than being skipped.
     */
    private ImmutableList<CardItem> parseLinks(Config egg) {
        ConfigArray lnkitms = Settings.getConfigArray(egg, "lnkitms");
        ImmutableList.Builder<CardItem> builder = new ImmutableList.Builder<>();
        for (int i = 0; i < lnkitms.length(); i++) {
            Config lnk = Settings.getConfig(lnkitms, i);
            builder.add(parseLink(lnk));
        }
        return builder.build();
    }

    /**
     * Owner and broadcast parts are passed as null when their trigger keys "ouid" and "buid" are
     * absent.
     */
    public CardMessage parseLinkMessage(Config egg) {
        long rlid = readLinkId(egg);
        long tmstp = readTimestamp(egg);
        long mscs = readMscs(egg);
        String uuid = readUuid(egg);
        SignedEntry uid = parseUser(egg);
        Optional<SignedEntry> oid = parseOwner(egg);
        Optional<Attachment> attachment = parseBroadcast(egg);
        ImmutableList<CardItem> item = parseLinks(egg);
        return new CardMessage(rlid, mscs, tmstp, uuid, uid, oid.orNull(),
          attachment.orNull(), item);
    }
}
