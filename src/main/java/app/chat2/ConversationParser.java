/*
 * Turns a group chat config into a GroupChat, reading each key with its own default. Missing
 * strings become empty (or null for "pt"), missing ints become -1, some booleans default to true,
 * and optional booleans become null. An embedded "brdcstmsg" config, when present, is parsed as a
 * listing by ListingParser, and the "jml" member list is sorted before use.
 */
package app.chat2;

import app.api.parse.ListingParser;
import app.conversation.model2.Conversation;
import app.group.detail.GroupInfo.MaxMembers;
import app.model.chat.GroupChat;
import app.model.conversation.MemberLists;
import app.model.listing.Thread;
import app.settings3.Config;
import app.settings3.Settings;

import com.google.common.base.Optional;

import java.util.Collections;
import java.util.List;

public final class ConversationParser {
    public static GroupChat parseConversation(Config egg) {
        long rid = Settings.getLong(egg, "rid");
        String rn = Settings.getStringOrEmpty(egg, "rn");
        String pt = Settings.getStringOrNull(egg, "pt");
        int jmt = Settings.getIntOrNegativeOne(egg, "jmt");
        boolean ito = Settings.getBoolean(egg, "if");
        long ouid = Settings.getLong(egg, "ouid");
        boolean rmv = Settings.getBoolean(egg, "rmv");
        Optional<Boolean> eijr = Settings.getBooleanOptional(egg, "eijr");
        Optional<List<Conversation>> jml = MemberLists.fetchMembers("jml", egg);
        Optional<Boolean> ij = Settings.getBooleanOptional(egg, "ij");
        // Sorting uses Conversation's natural ordering and happens in place, so the GroupChat
        // receives the sorted list inside the same Optional.
        if (jml.isPresent()) {
            Collections.sort(jml.get());
        }
        long jrtms = Settings.getLong(egg, "jrtms");
        boolean eernap = Settings.getBooleanOrTrue(egg, "eernap");
        boolean erma = Settings.getBooleanOrTrue(egg, "erma");
        boolean emarm = Settings.getBoolean(egg, "emarm");
        Optional<Integer> mu = Settings.getIntOptional(egg, "mu");
        // A missing "mu" leaves the max-members type null instead of passing a default value to
        // MaxMembers.from.
        MaxMembers muType = mu.isPresent() ? MaxMembers.from(mu.get()) : null;
        Boolean ermarm = Settings.getBooleanOptional(egg, "ermarm").orNull();
        Boolean eromt = Settings.getBooleanOptional(egg, "eromt").orNull();
        Boolean enmrom = Settings.getBooleanOptional(egg, "enmrom").orNull();
        Boolean euijr = Settings.getBooleanOptional(egg, "euijr").orNull();
        Boolean eriuj = Settings.getBooleanOptional(egg, "eriuj").orNull();
        Boolean escn = Settings.getBooleanOptional(egg, "escn").orNull();
        Optional<Thread> brdcstmsg = parseBroadcastMessage(egg);
        String tma = Settings.getStringOrEmpty(egg, "tma");
        int sdt = Settings.getIntOrNegativeOne(egg, "sdt");
        int stmsdt = Settings.getIntOrNegativeOne(egg, "stmsdt");
        boolean essd = Settings.getBooleanOrTrue(egg, "essd");
        long rnb = Settings.getLong(egg, "rnb");
        boolean ermcweo = Settings.getBooleanOrTrue(egg, "ermcweo");
        // The "tag" string is stored in a variable named RID, which is separate from the long read
        // from "rid" at the start.
        String RID = Settings.getStringOrEmpty(egg, "tag");
        String rg = Settings.getStringOrEmpty(egg, "rg");
        String itd = Settings.getStringOrEmpty(egg, "itd");
        String aat = Settings.getStringOrEmpty(egg, "aat");
        String fmc = Settings.getStringOrEmpty(egg, "fmc");
        String avrs = Settings.getStringOrEmpty(egg, "avrs");
        Boolean esbn = Settings.getBooleanOptional(egg, "esbn").orNull();
        Boolean er = Settings.getBooleanOptional(egg, "er").orNull();
        GroupChat group = new GroupChat(rid, rn, pt, jmt, ito, ouid, rmv, jml,
          eijr, ij, jrtms, eernap, erma, emarm, muType, ermarm, eromt,
          euijr, eriuj, escn, ermcweo, brdcstmsg.orNull(), essd, sdt,
          stmsdt, rnb, enmrom, tma, RID, rg, itd, aat, fmc, esbn, er);
        // The "avrs" string is not a constructor argument; it is attached afterwards through
        // setNote.
        group.setNote(avrs);
        return group;
    }

    /**
     * Returns absent only when the key is missing; an empty but present "brdcstmsg" config is
     * still handed to ListingParser.
     */
    private static Optional<Thread> parseBroadcastMessage(Config egg) {
        return Settings.hasKey(egg, "brdcstmsg")
          ? Optional.of(ListingParser.parseListing(Settings.getChildConfig(egg, "brdcstmsg")))
          : Optional.<Thread>absent();
    }
}
