/*
 * Decodes one message Config, or an array of them, into chat event objects. parseMessage reads the
 * "rmtp" remote type and hands the Config to parseGroupMessage or parsePrivateChat, and
 * parseMessages applies that to every array entry. Both builders read the same sender, timing,
 * mention, recipient, reference and attachment keys through shared private helpers. Those helpers
 * return absent Optionals for missing parts, which the builders pass on as null. Every method is
 * static and no fields exist, so calls can come in any order.
 */
package app.message.parse;

import app.cache.convert.UserIdParser;
import app.chat.event3.BaseMemberEvent;
import app.chat.event3.GroupChatInfo;
import app.chat.event3.MemberEvent;
import app.chat.event3.PrivateChatInfo;
import app.chat.model4.GroupedItems;
import app.chat.payload.info.AppInfoPayload;
import app.chat.type.ChatType;
import app.contact.codec.ContactRecordCodec;
import app.error.ParseException;
import app.geo.Countdown;
import app.geo.CountdownInfo;
import app.group.info.DefaultValues;
import app.keyboard.json.KeyboardParser;
import app.log.AsyncLog;
import app.model.text.Attachment;
import app.privacy.ConversationKey;
import app.privacy.SignedEntry;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigException;
import app.settings3.Settings;
import app.user.model.User;
import com.google.common.base.Optional;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.primitives.Longs;
import im.group.event.JoinSource;
import message.content.ResourceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that turn one message Config into a GroupChatInfo or a PrivateChatInfo. Missing
 * keys mostly fall back to Settings defaults (empty string, -1 or a given default) instead of
 * failing.
 */
public final class MessageParser {
    /**
     * The same "msgtp" key is read again in parseGroupMessage, where type 28 marks a group notice.
     */
    public static int getMsgType(Config json) {
        return Settings.getIntOrNegativeOne(json, "msgtp");
    }

    public static long getClientSeq(Config json) {
        return Settings.getLong(json, "mscs");
    }

    public static long getRequestId(Config json) {
        return Settings.getLong(json, "msrid");
    }

    public static int getRemoteType(Config json) {
        return Settings.getIntOrNegativeOne(json, "rmtp");
    }

    public static long getSenderId(Config json) {
        return Settings.getLong(json, "msuid");
    }

    /**
     * Both builders use this, so a Config without "sdrtp" yields the GENERAL user type value
     * instead of -1.
     */
    private static int getSenderType(Config json) {
        return Settings.getIntOrDefault(json, "sdrtp",
                User.UserType.GENERAL.getValue());
    }

    public static int getType(Config json) {
        return Settings.getIntOrNegativeOne(json, "tp");
    }

    public static String getUuid(Config json) {
        return Settings.getStringOrEmpty(json, "uuid");
    }

    /**
     * Only PRIVATE_CHAT and GROUP_CHAT build an event; any other chat type from ChatType.from
     * throws ParseException, which parseMessages treats as a skip.
     */
    public static MemberEvent parseMessage(Config json) throws ParseException {
        int remoteType = getRemoteType(json);
        ChatType chatType = ChatType.from(remoteType);
        BaseMemberEvent message;
        switch (chatType) {
            case PRIVATE_CHAT:
                message = parsePrivateChat(json);
                break;
            case GROUP_CHAT:
                message = parseGroupMessage(json);
                break;
            default:
                throw new ParseException();
        }
        return message;
    }

    /**
     * Splits "atuid" with String.split, so "12,34" gives [12, 34] and a trailing comma is dropped,
     * but an inner empty piece as in "12,,34" reaches Long.parseLong and throws
     * NumberFormatException, which neither this method nor parseMessages catches. A missing or
     * empty key gives an empty list.
     */
    private static List<Long> getAtUids(Config json) {
        List<Long> ids = new ArrayList<>();
        if (json.has("atuid")) {
            String uids = Settings.getStringOrEmpty(json, "atuid");
            if (!Strings.isNullOrEmpty(uids)) {
                String[] split = uids.split(",");
                for (String id : split) {
                    ids.add(Long.parseLong(id));
                }
            }
        }
        return ids;
    }

    /**
     * Keeps "atunks" entries as strings in array order; an entry whose read throws ConfigException
     * is logged and left out, so the result can be shorter than the array and than the id list it
     * is zipped with.
     */
    private static List<String> getAtUnknowns(Config json) {
        List<String> unknowns = new ArrayList<>();
        if (json.has("atunks")) {
            ConfigArray array = Settings.getConfigArray(json, "atunks");
            for (int i = 0; i < array.length(); i++) {
                try {
                    unknowns.add(array.get(i).toString());
                } catch (ConfigException e) {
                    AsyncLog.exception(e);
                }
            }
        }
        return unknowns;
    }

    /**
     * Present only when "rpkbds" exists; the builders also keep the same key as a raw string
     * beside this parsed keyboard.
     */
    private static Optional<GroupedItems> getRpkbd(Config json) {
        Optional<GroupedItems> absent = Optional.absent();
        if (json.has("rpkbds")) {
            Config child = Settings.getChildConfig(json, "rpkbds");
            GroupedItems items = KeyboardParser.parseKeyboard(child);
            return Optional.of(items);
        }
        return absent;
    }

    private static Optional<Attachment> getViaBot(Config json) {
        Optional<Attachment> absent = Optional.absent();
        // Presence is checked with Settings.hasKey here, while the other optional helpers use
        // json.has.
        if (Settings.hasKey(json, "viabot")) {
            Config child = Settings.getChildConfig(json, "viabot");
            Attachment attachment = ContactRecordCodec.decode(child);
            return Optional.of(attachment);
        }
        return absent;
    }

    /**
     * Every field is read independently from the flat Config and passed positionally to
     * GroupChatInfo, so the argument order in the return must match that constructor; optional
     * parts are unwrapped with orNull.
     */
    public static GroupChatInfo parseGroupMessage(Config json) {
        long senderId = getSenderId(json);
        int senderType = getSenderType(json);
        String senderUnk = Settings.getStringOrEmpty(json, "unk");
        String senderRemark = Settings.getStringOrEmpty(json, "rmk");
        String senderRemarkRefer = Settings.getStringOrEmpty(json, "rrmk");
        // An empty "rrmk" becomes absent and then null, so the event never holds an empty refer
        // remark string.
        Optional<String> senderRemarkReferOpt = Optional.fromNullable(Strings.emptyToNull(senderRemarkRefer));
        String signature = Settings.getStringOrEmpty(json, "msusig");
        long to = Settings.getLong(json, "mstuid");
        long requestId = getRequestId(json);
        int msgType = getMsgType(json);
        int viaType = Settings.getIntOrDefault(json, "ivttp",
                JoinSource.DEFAULT.getValue());
        String uuid = getUuid(json);
        long clientSeq = getClientSeq(json);
        long timestamp = Settings.getLong(json, "tmstp");
        String alert = Settings.getStringOrEmpty(json, "alt");
        int type = Settings.getIntOrNegativeOne(json, "tp");
        String notice = Settings.getStringOrEmpty(json, "ntfctt");
        String minVersion = Settings.getStringOrEmpty(json, "minver");
        String referred = Settings.getStringOrEmpty(json, "refern");
        // Type 28 sets isGroupNotice, which also forces atAll to false and is passed as the last
        // constructor argument.
        boolean isGroupNotice = (Settings.getIntOrNegativeOne(json, "msgtp") == 28);
        // messages of type 28 never carry the @all flag
        boolean atAll = !isGroupNotice && Settings.getBoolean(json, "atall");
        ImmutableList<MemberEvent.TargetRef> refs = getReferences(json);
        long viaBindTime = Settings.getLong(json, "vibet");
        List<Long> atUids = getAtUids(json);
        List<String> atUnks = getAtUnknowns(json);
        // Mentions pair ids from "atuid" with strings from "atunks", and recipients pair "ruid"
        // with "runks", both through zipUsers.
        ImmutableList<ConversationKey> atKeys = UserIdParser.zipUsers(atUids, atUnks);
        ImmutableList<ConversationKey> toKeys = UserIdParser.zipUsers(parseRecipientUids(json),
                parseRecipientUnks(json));
        Optional<SignedEntry> referredSend = parseOriginalSender(json);
        // This key is not its own argument; it travels inside the sender built below.
        CountdownInfo conversationKey = parseConversationKey(json);

        boolean isReadReceiptRequested = Settings.getBoolean(json, "dntcnt");

        Optional<String> replyKeyboardJson = Settings.getStringOptional(json, "rpkbds");
        Optional<GroupedItems> replyKeyboard = getRpkbd(json);
        Optional<Attachment> viaBot = getViaBot(json);

        BaseMemberEvent.InitiatorImpl sender = new BaseMemberEvent.InitiatorImpl(
                senderId, senderType, senderUnk,
                signature, senderRemark, conversationKey);
        int mute = Settings.getIntOrNegativeOne(json, "mu");
        Optional<ResourceInfo> appInfoPayload = parseViaShare(json);
        // A missing "et" stays null in the event rather than taking a numeric default.
        Optional<Long> et = Settings.getLongOptional(json, "et");

        int senderDeviceType = Settings.getIntOrNegativeOne(json, "sdt");
        int referredSenderDeviceType = Settings.getIntOrNegativeOne(json, "refersdt");

        return new GroupChatInfo(sender, senderRemarkReferOpt.orNull(),
                to, requestId, msgType, Settings.getStringOrEmpty(json, "msg"),
                uuid, clientSeq, timestamp, alert,
                type, viaType, notice, minVersion, refs,
                referred, viaBindTime, isReadReceiptRequested, atKeys, toKeys,
                referredSend.orNull(), atAll,
                replyKeyboardJson.orNull(), replyKeyboard.orNull(), viaBot.orNull(),
                mute, appInfoPayload.orNull(), et.orNull(), senderDeviceType, referredSenderDeviceType, isGroupNotice);
    }

    /**
     * Builds the list in array order, dropping entries whose chat type parseMessage rejects; with
     * remote types private, unsupported, group the result holds two events. Only ParseException is
     * swallowed, so any other exception from one entry aborts the whole call.
     */
    public static ImmutableList<MemberEvent> parseMessages(ConfigArray array) {
        ImmutableList.Builder<MemberEvent> infoList = new ImmutableList.Builder<>();

        for (int i = 0; i < array.length(); i++) {
            try {
                Config child = Settings.getConfig(array, i);
                MemberEvent message = parseMessage(child);
                infoList.add(message);
            } catch (ParseException ignored) {
            }
        }
        return infoList.build();
    }

    /**
     * Falls back to the shared DefaultValues instance unless both "cc" and "mid" are present; with
     * only one of them the other is ignored and the default is used.
     */
    private static CountdownInfo parseConversationKey(Config json) {
        CountdownInfo conversationKey = DefaultValues.getInstance();
        if (json.has("cc") && json.has("mid")) {
            int cc = Settings.getIntOrNegativeOne(json, "cc");
            long mid = Settings.getLong(json, "mid");
            conversationKey = new Countdown(cc, mid);
        }
        return conversationKey;
    }

    /**
     * Present only when "omsuid" exists; the signature, "ounk" and "outp" type then fall back to
     * defaults if missing.
     */
    private static Optional<SignedEntry> parseOriginalSender(Config json) {
        Optional<SignedEntry> referredSenders = Optional.absent();
        if (json.has("omsuid")) {
            long senderId = Settings.getLong(json, "omsuid");
            String sig = Settings.getStringOrEmpty(json, "omsusig");
            String unk = Settings.getStringOrEmpty(json, "ounk");
            User.UserType type = User.UserType.from(Settings.getIntOrNegativeOne(json, "outp"));
            referredSenders = Optional.of(new SignedEntry(senderId, sig, unk, type));
        }
        return referredSenders;
    }

    /**
     * Mirrors parseGroupMessage but adds the target signature "mstusig", the "pruuid" reference
     * read with getStringOrNull so a missing key stays null, the "signal" flag and the sender
     * name; it reads no request id, mute, "et" or notice flag.
     */
    public static PrivateChatInfo parsePrivateChat(Config json) {
        long senderId = getSenderId(json);
        int senderType = getSenderType(json);
        String senderUnk = Settings.getStringOrEmpty(json, "unk");
        String senderRemark = Settings.getStringOrEmpty(json, "rmk");
        String signature = Settings.getStringOrEmpty(json, "msusig");
        long to = Settings.getLong(json, "mstuid");
        String toSig = Settings.getStringOrEmpty(json, "mstusig");
        int msgType = getMsgType(json);
        int viaType = Settings.getIntOrDefault(json, "ivttp",
                JoinSource.DEFAULT.getValue());
        String uuid = getUuid(json);
        long clientSeq = getClientSeq(json);
        long timestamp = Settings.getLong(json, "tmstp");
        String alert = Settings.getStringOrEmpty(json, "alt");
        int type = Settings.getIntOrNegativeOne(json, "tp");
        String referred = Settings.getStringOrNull(json, "pruuid");
        String notice = Settings.getStringOrEmpty(json, "ntfctt");
        String minVersion = Settings.getStringOrEmpty(json, "minver");
        String refer = Settings.getStringOrEmpty(json, "refern");

        ImmutableList<MemberEvent.TargetRef> refs = getReferences(json);

        long viaBindTime = Settings.getLong(json, "vibet");

        List<Long> atUids = getAtUids(json);
        List<String> atUnks = getAtUnknowns(json);
        ImmutableList<ConversationKey> atKeys = UserIdParser.zipUsers(atUids, atUnks);
        ImmutableList<ConversationKey> toKeys = UserIdParser.zipUsers(parseRecipientUids(json),
                parseRecipientUnks(json));

        Optional<SignedEntry> originalSender = parseOriginalSender(json);
        CountdownInfo conversationKey = parseConversationKey(json);

        boolean isReadReceiptRequested = Settings.getBoolean(json, "dntcnt");

        Optional<String> replyKeyboardJson = Settings.getStringOptional(json, "rpkbds");
        Optional<GroupedItems> replyKeyboard = getRpkbd(json);

        Optional<Attachment> viaBot = getViaBot(json);

        BaseMemberEvent.InitiatorImpl sender = new BaseMemberEvent.InitiatorImpl(
                senderId, senderType, senderUnk,
                signature, senderRemark, conversationKey);
        Optional<ResourceInfo> appInfoPayload = parseViaShare(json);
        int senderDeviceType = Settings.getIntOrNegativeOne(json, "sdt");
        int referredSenderDeviceType = Settings.getIntOrNegativeOne(json, "refersdt");

        boolean isSignal = Settings.getBoolean(json, "signal");

        String senderName = Settings.getStringOrEmpty(json, "un");
        // Reads the same "unk" key already stored as senderUnk.
        String senderPy = Settings.getStringOrEmpty(json, "unk");

        return new PrivateChatInfo(sender,
                to, msgType, Settings.getStringOrEmpty(json, "msg"),
                uuid, clientSeq, timestamp, alert,
                type, viaType, notice, minVersion, refs, refer,
                viaBindTime, isReadReceiptRequested, atKeys, toKeys,
                originalSender.orNull(), replyKeyboardJson.orNull(),
                replyKeyboard.orNull(), viaBot.orNull(),
                toSig, referred, appInfoPayload.orNull(),
                senderDeviceType, referredSenderDeviceType, isSignal, senderName, senderPy);
    }

    /**
     * Splits "ruid" with Guava's omitEmptyStrings, so "12,,34," gives [12, 34]. The result is a
     * lazy Lists.transform view, so a non-numeric piece throws NumberFormatException only when
     * that element is read.
     */
    private static List<Long> parseRecipientUids(Config json) {
        return Lists.transform(Splitter.on(",").omitEmptyStrings()
                        .splitToList(Settings.getStringOrEmpty(json, "ruid")),
                Longs.stringConverter());
    }

    /**
     * Same rules as getAtUnknowns, applied to "runks": failed entries are logged and skipped.
     */
    private static List<String> parseRecipientUnks(Config json) {
        List<String> unknowns = new ArrayList<>();
        if (json.has("runks")) {
            ConfigArray array = Settings.getConfigArray(json, "runks");
            for (int i = 0; i < array.length(); i++) {
                try {
                    unknowns.add(array.get(i).toString());
                } catch (ConfigException e) {
                    AsyncLog.exception(e);
                }
            }
        }
        return unknowns;
    }

    /**
     * Turns each "referobj" element into a TargetEntry in array order, with an empty "referrrmk"
     * stored as a null remark; without the key the list is empty.
     */
    private static ImmutableList<MemberEvent.TargetRef> getReferences(Config json) {
        ImmutableList.Builder<MemberEvent.TargetRef> refs = ImmutableList.builder();
        if (json.has("referobj")) {
            ConfigArray refersConfig = Settings.getConfigArray(json, "referobj");
            for (int i = 0; i < refersConfig.length(); i++) {
                Config child = Settings.getConfig(refersConfig, i);
                long referId = Settings.getLong(child, "referid");
                String refer = Settings.getStringOrEmpty(child, "refern");
                String remarkRaw = Settings.getStringOrEmpty(child, "referrrmk");
                String remark = Strings.emptyToNull(remarkRaw);
                refs.add(new BaseMemberEvent.TargetEntry(referId, refer, remark));
            }
        }
        return refs.build();
    }

    /**
     * Present only when "viashare" exists, built from that child Config by AppInfoPayload.fromMap.
     */
    private static Optional<ResourceInfo> parseViaShare(Config json) {
        Optional<ResourceInfo> absent = Optional.absent();
        if (Settings.hasKey(json, "viashare")) {
            Config child = Settings.getChildConfig(json, "viashare");
            return Optional.of(AppInfoPayload.fromMap(child));
        }
        return absent;
    }
}
