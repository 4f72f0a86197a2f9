/*
 * Builds the full conversation sync request from a ChatHistory. toPayload wraps buildPayload's
 * result under data, next to msuid and uuid. buildPayload calls one helper per section, and each
 * helper writes a keyed sub-config into the Config it is handed. Count-like sections get cs only
 * for a positive value, rich, uich and msich always get cs, and list sections hold one entry per
 * item from the history. Its methods are instance methods, so callers need an instance.
 */
package app.payload.sync;

import app.chat.timestamp.ChatHistory;
import app.chat.timestamp.TimestampBase;
import app.chat.timestamp.TimestampMark;
import app.chat.timestamp.TimestampPeriod;
import app.file.order.SortOrder;
import app.im.code.ConversationScope;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigBuilder;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;

import com.google.common.base.Optional;

import java.util.Iterator;

public final class ConversationSyncPayloadBuilder
{
    /**
     * Wraps an optional long as {cs: value}; when the value is absent, orNull hands null to
     * putLong.
     */
    private Config buildCs(final Optional<Long> optional) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.putLong("cs", optional.orNull());
        return builder.build();
    }
    
    /**
     * This method fixes which history getter feeds which section; for example, getEnd feeds rich
     * and getOffset feeds uich. Swapping arguments would send values under the wrong keys with no
     * error, since each helper takes a plain long.
     */
    private Config buildPayload(final ChatHistory chatHistory) {
        final Config config = ConfigRegistry.createConfig();
        this.putRecentMessages(config, chatHistory);
        this.putPrivateMessages(config, chatHistory);
        this.putNewMessageCount(config, chatHistory.getSize());
        this.putRich(config, chatHistory.getEnd());
        this.putUnreadIch(config, chatHistory.getOffset());
        this.putMsgIch(config, chatHistory.getTotal());
        this.putMessageCallCount(config, chatHistory.getLimit());
        this.putOfflineCallCount(config, chatHistory.getStart());
        this.putDeletedCount(config, chatHistory.getCursor());
        this.putRemovedChats(config, chatHistory);
        this.putReadIch(config, chatHistory);
        this.putPendingDelete(config);
        // An absent last id becomes -1, which fails the 0 < n test passed to putLongIf.
        this.putEditedMessages(config, (long)chatHistory.getLastIdOrNull().or(-1L));
        // dlg goes through buildCs, so its cs comes from an optional instead of the positive-only
        // rule.
        config.put("dlg", this.buildCs(chatHistory.getLastUpdate()));
        config.put("avrs", ConfigRegistry.createArray());
        return config;
    }
    
    /**
     * dmc is always present; cs is set only when n is above zero, so 0 or a negative count gives
     * an empty dmc section.
     */
    private void putDeletedCount(final Config config, final long n) {
        final Config section = ConfigLoader.createDefaultConfig();
        if (0L < n) {
            section.put("cs", n);
        }
        config.put("dmc", section);
    }
    
    private void putEditedMessages(final Config config, final long n) {
        final ConfigBuilder builder = new ConfigBuilder();
        // The 0 < n condition is handed to putLongIf together with the value, matching the
        // positive-only rule of the count sections.
        builder.putLongIf(0L < n, "cs", n);
        config.put("edtmsg", builder.build());
    }
    
    /**
     * Same positive-only rule as dmc, written under mcc.
     */
    private void putMessageCallCount(final Config config, final long n) {
        final Config section = ConfigLoader.createDefaultConfig();
        if (0L < n) {
            section.put("cs", n);
        }
        config.put("mcc", section);
    }
    
    /**
     * msich always carries cs, even for zero or negative totals.
     */
    private void putMsgIch(final Config config, final long n) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.put("cs", n);
        config.put("msich", builder.build());
    }
    
    /**
     * Same positive-only rule, written under nmsg.
     */
    private void putNewMessageCount(final Config config, final long n) {
        final Config section = ConfigLoader.createDefaultConfig();
        if (0L < n) {
            section.put("cs", n);
        }
        config.put("nmsg", section);
    }
    
    /**
     * Same positive-only rule, written under omcc.
     */
    private void putOfflineCallCount(final Config config, final long n) {
        final Config section = ConfigLoader.createDefaultConfig();
        if (0L < n) {
            section.put("cs", n);
        }
        config.put("omcc", section);
    }
    
    /**
     * pdmsg is always an empty default section; no history value feeds it.
     */
    private void putPendingDelete(final Config config) {
        config.put("pdmsg", ConfigLoader.createDefaultConfig());
    }
    
    /**
     * Builds pmsg with one {uid, cs, tp} entry per item of getItems, each tagged OLD_2_NEW.
     */
    private void putPrivateMessages(final Config config, final ChatHistory chatHistory) {
        final Config section = ConfigLoader.createDefaultConfig();
        final ConfigArray array = ConfigRegistry.createArray();
        // Uses a raw Iterator with a cast, so each element of getItems must be a TimestampBase or
        // a ClassCastException is thrown.
        final Iterator iterator = chatHistory.getItems().iterator();
        while (iterator.hasNext()) {
            final TimestampBase timestampBase = (TimestampBase)iterator.next();
            final Config entry = ConfigLoader.createDefaultConfig();
            entry.put("uid", timestampBase.getMillis());
            entry.put("cs", timestampBase.getStartTime());
            entry.put("tp", SortOrder.OLD_2_NEW);
            array.put(entry);
        }
        // cvs and cvstp are added only when there is at least one entry, so an empty item list
        // leaves pmsg as an empty section.
        if (array.length() > 0) {
            section.put("cvs", array);
            section.put("cvstp", ConversationScope.ALL_CONVERSATIONS);
        }
        config.put("pmsg", section);
    }
    
    /**
     * Same shape as pmsg, but reads getFirstItems, keys each entry's millis as rid instead of uid,
     * and stores the result under rmsg.
     */
    private void putRecentMessages(final Config config, final ChatHistory chatHistory) {
        final Config section = ConfigLoader.createDefaultConfig();
        final ConfigArray array = ConfigRegistry.createArray();
        final Iterator iterator = chatHistory.getFirstItems().iterator();
        while (iterator.hasNext()) {
            final TimestampBase timestampBase = (TimestampBase)iterator.next();
            final Config entry = ConfigLoader.createDefaultConfig();
            entry.put("rid", timestampBase.getMillis());
            entry.put("cs", timestampBase.getStartTime());
            entry.put("tp", SortOrder.OLD_2_NEW);
            array.put(entry);
        }
        if (array.length() > 0) {
            section.put("cvs", array);
            section.put("cvstp", ConversationScope.ALL_CONVERSATIONS);
        }
        config.put("rmsg", section);
    }
    
    /**
     * Unlike putRemovedChats, "ich" is always written here, as an empty array when there are no
     * infos. getTime feeds "rid" and now() feeds "cs".
     */
    public void putReadIch(final Config config, final ChatHistory chatHistory) {
        final Config section = ConfigLoader.createDefaultConfig();
        final ConfigArray array = ConfigRegistry.createArray();
        // Adds one {rid, cs} entry per info from getInfos, in its iteration order.
        for (final TimestampPeriod timestampPeriod : chatHistory.getInfos()) {
            final long time = timestampPeriod.now();
            final Config entry = ConfigLoader.createDefaultConfig();
            entry.put("rid", timestampPeriod.getTime());
            entry.put("cs", time);
            array.put(entry);
        }
        section.put("ich", array);
        // The section is stored under rpich.
        config.put("rpich", section);
    }
    
    /**
     * Builds rmmich from getExtras; each entry pairs getTime as rid with now() as cs, and ich
     * appears only when at least one extra exists.
     */
    private void putRemovedChats(final Config config, final ChatHistory chatHistory) {
        final Config section = ConfigLoader.createDefaultConfig();
        final ConfigArray array = ConfigRegistry.createArray();
        for (final TimestampMark timestampMark : chatHistory.getExtras()) {
            final Config entry = ConfigLoader.createDefaultConfig();
            entry.put("rid", timestampMark.getTime());
            entry.put("cs", timestampMark.now());
            array.put(entry);
        }
        if (array.length() > 0) {
            section.put("ich", array);
        }
        config.put("rmmich", section);
    }
    
    /**
     * rich always carries cs with no positive check, so 0 is sent as cs = 0.
     */
    private void putRich(final Config config, final long n) {
        final Config section = ConfigLoader.createDefaultConfig();
        section.put("cs", n);
        config.put("rich", section);
    }
    
    /**
     * uich likewise always carries cs.
     */
    private void putUnreadIch(final Config config, final long n) {
        final Config section = ConfigLoader.createDefaultConfig();
        section.put("cs", n);
        config.put("uich", section);
    }
    
    /**
     * msuid and uuid sit at the top level; every section built above lives under data.
     */
    public Config toPayload(final ChatHistory chatHistory) {
        final ConfigBuilder builder = new ConfigBuilder();
        builder.put("msuid", chatHistory.getTimestamp());
        builder.putString("uuid", chatHistory.getUuid());
        builder.putConfig("data", this.buildPayload(chatHistory));
        return builder.build();
    }
}
