/*
 * Collects the fields shared by outgoing message requests into a Config through a ConfigBuilder.
 * build writes the fixed header fields first, then lets each helper add its section: referred
 * users, the via-bot contact, the original sender's signature and share info. Each helper adds its
 * section only when the message holds that part. build never adds the content payload.
 * addMessageContent, addUnreadInfo and addSignal are public so callers can add them to a builder
 * seeded with build's result.
 */
package app.message.build;

import app.chat.payload.info.AppInfoPayload;
import app.contact.codec.ContactRecordCodec;
import app.message.build.content.ContentJsonDispatcher;
import app.model.message.media.content.MessageContentBase;
import app.model.message.media.content.PrivateMessageContent;
import app.model.text.Attachment;
import app.privacy.ConversationKey;
import app.privacy.SignedEntry;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigRegistry;
import app.util.ids.UserIds;
import message.content.ResourceInfo;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;

public final class MessageFieldsBuilder {

    /**
     * Mandatory fields go first. Author, caption and reply count are unwrapped with Guava's
     * orNull, so an absent value reaches the optional put as null. The helpers run afterwards, so
     * the set of keys varies from message to message.
     */
    public static Config build(MessageContentBase message) {
        ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("msuid", message.getTimestamp());
        builder.putInt("rmtp", message.getType().getValue());
        builder.putInt("msgtp", message.getHeader().getContentType().getValue());
        builder.putString("uuid", message.getKey());
        builder.putBoolean("dntcnt", message.isEnabled());
        builder.putOptionalString("referuuid", message.getAuthor().orNull());
        builder.putOptionalString("alt", message.getCaption().orNull());
        builder.putOptionalInt("sdt", message.getReplyCount().orNull());
        addReferredUsers(builder, message);
        addViaBot(builder, message);
        addOriginal(builder, message);
        addShareInfo(builder, message);
        return builder.build();
    }

    /**
     * Encodes the optional payload attachment with ContactRecordCodec as a nested viabot object.
     * No key is written when the payload is absent.
     */
    private static void addViaBot(ConfigBuilder builder, MessageContentBase message) {
        Optional<Attachment> bot = message.getPayload();
        if (bot.isPresent()) {
            builder.putObject("viabot", ContactRecordCodec.encode(bot.get()));
        }
    }

    /**
     * build does not call this. The request builders call it on a builder they seeded from build,
     * and put the dispatcher's result under msg. For content types the dispatcher does not map,
     * that result is an empty config.
     */
    public static void addMessageContent(ConfigBuilder builder, MessageContentBase message) {
        builder.putObject("msg", ContentJsonDispatcher.toPayload(message.getHeader()));
    }

    /**
     * Copies the signed entry's id, owner, signature and state value into the o-prefixed keys. The
     * caller passes a present signer, so no null check is made here.
     */
    private static void addOriginalSender(ConfigBuilder builder, SignedEntry signer) {
        builder.putLong("omsuid", signer.getEntityId());
        builder.putString("ounk", signer.getOwner());
        builder.putString("omsusig", signer.getSignature());
        builder.putInt("outp", signer.getState().getValue());
    }

    /**
     * The original-sender keys appear only when getExtra holds a SignedEntry. Otherwise the
     * request has no o-prefixed keys at all.
     */
    private static void addOriginal(ConfigBuilder builder, MessageContentBase message) {
        Optional<SignedEntry> signer = message.getExtra();
        if (signer.isPresent()) {
            addOriginalSender(builder, signer.get());
        }
    }

    /**
     * Writes the member list in two forms. ruid is the ids joined with commas; for ids 5 and 9 it
     * is "5,9". runks is an array of each member's label, in getMembers order. When hasMembers is
     * false, both keys are skipped together.
     */
    private static void addReferredUsers(ConfigBuilder builder, MessageContentBase message) {
        if (message.hasMembers()) {
            builder.putString("ruid",
                    Joiner.on(",").join(UserIds.toIds(message.getMembers())));
            ConfigArray walls = ConfigRegistry.newArray();
            for (ConversationKey key : message.getMembers()) {
                walls.put(key.getLabel());
            }
            builder.putArray("runks", walls);
        }
    }

    /**
     * Puts content, extra text, sequence and extra time under un, unk, tmstp and mscs, with no
     * presence checks.
     */
    public static void addUnreadInfo(ConfigBuilder builder, PrivateMessageContent message) {
        builder.putString("un", message.getContent());
        builder.putString("unk", message.getExtraText());
        builder.putLong("tmstp", message.getSequence());
        builder.putLong("mscs", message.getExtraTime());
    }

    /**
     * Records the message's read state under signal, using putFlag rather than putBoolean.
     */
    public static void addSignal(ConfigBuilder builder, PrivateMessageContent message) {
        builder.putFlag("signal", message.isRead());
    }

    /**
     * Converts the optional ResourceInfo with AppInfoPayload.toMap and nests it under viashare
     * only when present.
     */
    private static void addShareInfo(ConfigBuilder builder, MessageContentBase message) {
        Optional<ResourceInfo> info = message.getReference();
        if (info.isPresent()) {
            builder.putObject("viashare", AppInfoPayload.toMap(info.get()));
        }
    }
}
