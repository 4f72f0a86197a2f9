/*
 * Turns a ChatHistory into a nested Config sync request: buildSyncRequest writes the identifying
 * fields and delegates to buildSnapshot, which fills one key per section through the put helpers.
 * Eight sections (rmsg, pmsg, nmsg, mcc, omcc, dmc, dlg, edtmsg) emit a time only when it is
 * strictly newer than a cutoff of ts minus 5000. The rich, uich, msich, rmmich and rpich sections
 * copy their values regardless. The class has no fields, so every call builds fresh objects and
 * calls share no state.
 */
package app.payload.sync;

import app.chat.timestamp.ChatHistory;
import app.chat.timestamp.TimestampFirst;
import app.chat.timestamp.TimestampMark;
import app.chat.timestamp.TimestampPeriod;
import app.chat.timestamp.TimestampSecond;
import app.file.order.SortOrder;
import app.im.code.ConversationScope;
import app.settings3.Config;
import app.settings3.ConfigArray;
import app.settings3.ConfigLoader;
import app.settings3.ConfigRegistry;
import app.settings3.FileUtils;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

public final class SyncPayloadBuilder {

    /**
     * The top-level cs is the raw ts but the snapshot cutoff is ts - 5000; for example ts 100000
     * gives cutoff 95000, so a gated value of 96000 is sent and 95000 is not. A ts below
     * Long.MIN_VALUE + 5000 wraps around.
     */
    public Config buildSyncRequest(final ChatHistory input, final long ts, final long gext) {
        final FileUtils regulator = new FileUtils();
        regulator.putLong("msuid", input.getTimestamp());
        regulator.putString("uuid", input.getUuid());
        regulator.putLong("cs", ts);
        regulator.putConfig("data", buildSnapshot(input, ts - 5000, gext));
        return regulator.build();
    }

    /**
     * Each helper writes a distinct key into content, so sections never overwrite one another;
     * each ChatHistory getter feeds one section, e.g. getSize to nmsg and getCursor to dmc.
     */
    private Config buildSnapshot(final ChatHistory input, final long cs, final long gext) {
        final Config content = ConfigLoader.createDefaultConfig();
        putRecalledMessages(content, input.getFirstItems(), cs);
        putPmsgState(content, input.getItems(), cs);
        putNmsgState(content, input.getSize(), cs);
        putRichMessages(content, input.getStart());
        putUichState(content, input.getEnd());
        putMsichState(content, input.getOffset());
        putMccState(content, input.getLimit(), cs);
        putOmccState(content, input.getTotal(), cs);
        putDmcState(content, input.getCursor(), cs);
        putRemovedConversations(content, input);
        putRecallPrivateHistory(content, input);
        putPdmsgState(content);
        // An absent last id becomes -1, which never exceeds a cutoff of -1 or more, so edtmsg then
        // has no cs.
        putEditedMessages(content, input.getLastIdOrNull().or(-1L), cs);
        content.put("dlg", buildDialog(input.getLastUpdate(), cs));
        content.put("gext", gext);
        content.put("avrs", ConfigLoader.createArray());
        return content;
    }

    /**
     * The only public helper; each info becomes an ich item with rid from getTime and cs from now,
     * with no cutoff filtering, so every entry appears whatever its time.
     */
    public void putRecallPrivateHistory(final Config result, final ChatHistory input) {
        final Config rpich = ConfigLoader.createDefaultConfig();
        final ConfigArray objects = ConfigRegistry.createArray();
        for (final TimestampPeriod entry : input.getInfos()) {
            final long cs = entry.now();
            final Config item = ConfigLoader.createDefaultConfig();
            item.put("rid", entry.getTime());
            item.put("cs", cs);
            objects.put(item);
        }
        rpich.put("ich", objects);
        result.put("rpich", rpich);
    }

    private void putPdmsgState(final Config result) {
        result.put("pdmsg", ConfigLoader.createDefaultConfig());
    }

    /**
     * Puts cs only when lastUpdate is positive and strictly after the cutoff; otherwise dmc is
     * still written, just without cs. With cutoff 95000, 96000 is kept while 95000, 0 and -1 are
     * dropped. The omcc, nmsg and mcc helpers apply the same rule.
     */
    private void putDmcState(final Config result, final long lastUpdate, final long cs) {
        final Config dmc = ConfigLoader.createDefaultConfig();
        if (0 < lastUpdate && cs < lastUpdate) {
            dmc.put("cs", lastUpdate);
        }
        result.put("dmc", dmc);
    }

    private void putOmccState(final Config result, final long lastUpdate, final long cs) {
        final Config omcc = ConfigLoader.createDefaultConfig();
        if (0 < lastUpdate && cs < lastUpdate) {
            omcc.put("cs", lastUpdate);
        }
        result.put("omcc", omcc);
    }

    /**
     * Unlike the gated helpers, msich always gets cs, even when the offset is zero or older than
     * the cutoff.
     */
    private void putMsichState(final Config result, final long lastUpdate) {
        final FileUtils msich = new FileUtils();
        msich.putLong("cs", lastUpdate);
        result.put("msich", msich.build());
    }

    private void putNmsgState(final Config result, final long lastUpdate, final long cs) {
        final Config nmsg = ConfigLoader.createDefaultConfig();
        if (0 < lastUpdate && cs < lastUpdate) {
            nmsg.put("cs", lastUpdate);
        }
        result.put("nmsg", nmsg);
    }

    private void putMccState(final Config result, final long lastUpdate, final long cs) {
        final Config mcc = ConfigLoader.createDefaultConfig();
        if (0 < lastUpdate && cs < lastUpdate) {
            mcc.put("cs", lastUpdate);
        }
        result.put("mcc", mcc);
    }

    /**
     * Only entries with at least one of their four times strictly after the cutoff become cvs
     * items; since the skip test is the exact opposite of that, every emitted item carries at
     * least one time key.
     */
    private void putPmsgState(final Config output, final ImmutableList<TimestampSecond> input, final long cs) {
        final Config pmsg = ConfigLoader.createDefaultConfig();
        final ConfigArray original = ConfigRegistry.createArray();
        for (final TimestampSecond entry : input) {
            final long entryCs = entry.getStartTime();
            final long entryRcpACs = entry.getEndTime();
            final long entryRcpBCs = entry.getFirstTime();
            final long entryRcpCCs = entry.getLastTime();
            // With cutoff 95000, start 96000, end 90000, first 95000 and last 97000, the entry is
            // kept and yields cs 96000 and urccs 97000; first, equal to the cutoff, is left out.
            if (cs >= entryCs && cs >= entryRcpACs && cs >= entryRcpBCs && cs >= entryRcpCCs) {
                continue;
            }
            final Config item = ConfigLoader.createDefaultConfig();
            // The item id is keyed uid here, whereas putRecalledMessages puts the same getMillis
            // value under rid.
            item.put("uid", entry.getMillis());
            item.put("tp", SortOrder.OLD_2_NEW);
            // Mapping: getStartTime goes to cs, getEndTime to orcs, getFirstTime to ccs,
            // getLastTime to urccs, each only when past the cutoff.
            if (cs < entryCs) {
                item.put("cs", entryCs);
            }
            if (cs < entryRcpACs) {
                item.put("orcs", entryRcpACs);
            }
            if (cs < entryRcpBCs) {
                item.put("ccs", entryRcpBCs);
            }
            if (cs < entryRcpCCs) {
                item.put("urccs", entryRcpCCs);
            }
            original.put(item);
        }
        // cvs is written even when no entry passes, as an array with nothing added.
        pmsg.put("cvs", original);
        pmsg.put("cvstp", ConversationScope.ALL_CONVERSATIONS);
        output.put("pmsg", pmsg);
    }

    /**
     * Applies the same filter and key mapping as putPmsgState to the recalled list, placing the
     * result under rmsg.
     */
    private void putRecalledMessages(final Config output, final ImmutableList<TimestampFirst> recalled, final long cs) {
        final Config rmsg = ConfigLoader.createDefaultConfig();
        final ConfigArray original = ConfigRegistry.createArray();
        for (final TimestampFirst entry : recalled) {
            final long entryCs = entry.getStartTime();
            final long entryRcpACs = entry.getEndTime();
            final long entryRcpBCs = entry.getFirstTime();
            final long entryRcpCCs = entry.getLastTime();
            if (cs >= entryCs && cs >= entryRcpACs && cs >= entryRcpBCs && cs >= entryRcpCCs) {
                continue;
            }
            final Config item = ConfigLoader.createDefaultConfig();
            item.put("rid", entry.getMillis());
            item.put("tp", SortOrder.OLD_2_NEW);

            if (cs < entryCs) {
                item.put("cs", entryCs);
            }
            if (cs < entryRcpACs) {
                item.put("orcs", entryRcpACs);
            }
            if (cs < entryRcpBCs) {
                item.put("ccs", entryRcpBCs);
            }
            if (cs < entryRcpCCs) {
                item.put("urccs", entryRcpCCs);
            }
            original.put(item);
        }
        rmsg.put("cvs", original);
        rmsg.put("cvstp", ConversationScope.ALL_CONVERSATIONS);
        output.put("rmsg", rmsg);
    }

    /**
     * This method never receives the cutoff, so every extra becomes an item with rid from getTime
     * and cs from now.
     */
    private void putRemovedConversations(final Config output, final ChatHistory input) {
        final Config rmmich = ConfigLoader.createDefaultConfig();
        final ConfigArray original = ConfigRegistry.createArray();
        for (final TimestampMark entry : input.getExtras()) {
            final long syncCs = entry.now();
            final Config item = ConfigLoader.createDefaultConfig();
            item.put("rid", entry.getTime());
            item.put("cs", syncCs);
            original.put(item);
        }
        rmmich.put("ich", original);
        output.put("rmmich", rmmich);
    }

    /**
     * uich takes cs from getEnd unconditionally, as rich does from getStart.
     */
    private void putUichState(final Config output, final long lastUpdate) {
        final FileUtils uich = new FileUtils();
        uich.putLong("cs", lastUpdate);
        output.put("uich", uich.build());
    }

    private void putRichMessages(final Config output, final long lastUpdate) {
        final FileUtils rich = new FileUtils();
        rich.putLong("cs", lastUpdate);
        output.put("rich", rich.build());
    }

    /**
     * Puts cs only when lastUpdate is present and strictly greater than the cutoff; there is no
     * separate positive check, though with a non-negative cutoff any value that passes is positive
     * anyway.
     */
    private Config buildDialog(final Optional<Long> lastUpdate, final long cs) {
        final FileUtils dlg = new FileUtils();
        if (lastUpdate.isPresent() && lastUpdate.get() > cs) {
            dlg.putLong("cs", lastUpdate.get());
        }
        return dlg.build();
    }

    /**
     * The condition handed to putLongIf is cs < lastId, the same strict test as buildDialog, so a
     * lastId equal to the cutoff fails it.
     */
    private void putEditedMessages(final Config output, final long lastId, final long cs) {
        final FileUtils edtmsg = new FileUtils();
        edtmsg.putLongIf(cs < lastId, "cs", lastId);
        output.put("edtmsg", edtmsg.build());
    }

}
